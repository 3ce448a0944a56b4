/*
 * Keeps an indexed array of windows and sends touch, key, per-frame, message and draw calls to the
 * modal window if one is open, otherwise to the active window. Opening a modal captures the level
 * and active window into a back texture once, then each frame draws that texture, the registered
 * effects and the modal on top. Closing sets ExitModalWindow, hides the modal and waits in DoFrame
 * until every effect reports completion. Only then does it restore the previous modal, post a
 * close message and notify the parent window. InitArrayData allocates the array and sets Workable,
 * so it must run before AddWindow or any dispatch.
 */
package com.mg.engine;

import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.objects.MG_OBJECT2D;
import com.mg.engine.rendereffects.MG_EFFECT;

public class MG_UI
{
	/**
	 * Filled in order by AddModalEffect; every loop scans only the first ModalEffectCount slots
	 * and skips null entries.
	 */
	MG_EFFECT[]	ModalEffect				= new MG_EFFECT[MG_CONFIG.getMaxPostEffect()];
	int			ModalEffectCount		= 0;
	/**
	 * Becomes true once every effect reports isPrepareCompleted. setModalWindow clears it when a
	 * modal opens, which holds back modal drawing until the effects are ready again.
	 */
	boolean		ModalEffectPrepare;
	boolean		UseModalEffect;
	boolean		UseActiveEffect;
	boolean		Workable				= false;
	int			ModalResultParam;
	int			ActiveWindow			= -1;
	int			ModalWindow				= -1;
	/**
	 * Holds only one level: the modal that was open when the current one opened, restored when the
	 * current one finishes closing.
	 */
	int			LastModalWindow			= ModalWindow;
	/**
	 * Nonzero while a modal is closing. Input is ignored and the modal is neither drawn nor
	 * updated until DoFrame sees the effects complete.
	 */
	int			ExitModalWindow			= 0;
	/**
	 * 0 means the background still has to be rendered into the back texture; 1 means the captured
	 * texture is reused.
	 */
	int			BackWindowsState		= 0;
	boolean		InterceptTouch;
	int			BackWindowOffsetX;
	int			BackWindowOffsetY;

	// Windows
	int			WindowArraySize			= 0;
	int			WindowCount				= 0;
	MG_WINDOW[]	Window					= null;

	public boolean InitArrayData(int cWindowArraySize)
	{
		try
		{
			// The array only grows. With size 4, InitArrayData(8) copies the 4 existing slots,
			// while InitArrayData(2) keeps the array but still sets Workable.
			if (cWindowArraySize > WindowArraySize)
			{
				final MG_WINDOW[] tmp = new MG_WINDOW[cWindowArraySize];
				if (Window != null)
				{
					System.arraycopy(Window, 0, tmp, 0, WindowArraySize);
				}

				Window = tmp;
				WindowArraySize = cWindowArraySize;
			}
			Workable = true;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_UI: InitArrayData: Error: " + e.getMessage());
			return false;
		}

		return true;
	}

	public boolean AddWindow(int ID, MG_WINDOW win)
	{
		try
		{
			// ID is the slot index. WindowCount counts successful calls, so adding to the same ID
			// twice counts twice. A bad ID or null array throws before the increment, so the count
			// stays unchanged and false is returned.
			Window[ID] = win;
			WindowCount++;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_UI: AddWindow: Error: " + e.getMessage());
			return false;
		}

		return true;
	}

	public boolean PerformTouchDown(int event[][])
	{
		// Returns true whenever a target exists, even if its slot is null. Only touch down records
		// the window's result in InterceptTouch.
		if (Workable && ExitModalWindow == 0)
		{
			if (ModalWindow != -1)
			{
				if (Window[ModalWindow] != null)
				{
					InterceptTouch = Window[ModalWindow].PerformTouchDown(event);
				}
			}
			else
			{
				if (ActiveWindow == -1)
				{
					return false;
				}
				else
				{
					if (Window[ActiveWindow] != null)
					{
						InterceptTouch = Window[ActiveWindow].PerformTouchDown(event);
					}
				}
			}
		}
		else
		{
			return false;
		}
		return true;
	}

	/**
	 * Routed like PerformTouchDown, but the window's return value is not kept.
	 */
	public boolean PerformTouchMove(int event[][])
	{
		if (Workable && ExitModalWindow == 0)
		{
			if (ModalWindow != -1)
			{
				if (Window[ModalWindow] != null)
				{
					Window[ModalWindow].PerformTouchMove(event);
				}
			}
			else
			{
				if (ActiveWindow == -1)
				{
					return false;
				}
				else
				{
					if (Window[ActiveWindow] != null)
					{
						Window[ActiveWindow].PerformTouchMove(event);
					}
				}
			}
		}
		else
		{
			return false;
		}
		return true;
	}

	public boolean PerformTouchUp(int event[][])
	{
		if (Workable && ExitModalWindow == 0)
		{
			if (ModalWindow != -1)
			{
				if (Window[ModalWindow] != null)
				{
					Window[ModalWindow].PerformTouchUp(event);
				}
			}
			else
			{
				if (ActiveWindow == -1)
				{
					return false;
				}
				else
				{
					if (Window[ActiveWindow] != null)
					{
						Window[ActiveWindow].PerformTouchUp(event);
					}
				}
			}
		}
		else
		{
			return false;
		}
		return true;
	}

	/**
	 * Key events use the same modal-first routing as touch events.
	 */
	public boolean PerformKeyDown(int KeyCode)
	{
		if (Workable && ExitModalWindow == 0)
		{
			if (ModalWindow != -1)
			{
				if (Window[ModalWindow] != null)
				{
					Window[ModalWindow].PerformKeyDown(KeyCode);
				}
			}
			else
			{
				if (ActiveWindow == -1)
				{
					return false;
				}
				else
				{
					if (Window[ActiveWindow] != null)
					{
						Window[ActiveWindow].PerformKeyDown(KeyCode);
					}
				}
			}
		}
		else
		{
			return false;
		}
		return true;
	}

	public boolean PerformKeyUp(int KeyCode)
	{
		if (Workable && ExitModalWindow == 0)
		{
			if (ModalWindow != -1)
			{
				if (Window[ModalWindow] != null)
				{
					Window[ModalWindow].PerformKeyUp(KeyCode);
				}
			}
			else
			{
				if (ActiveWindow == -1)
				{
					return false;
				}
				else
				{
					if (Window[ActiveWindow] != null)
					{
						Window[ActiveWindow].PerformKeyUp(KeyCode);
					}
				}
			}
		}
		else
		{
			return false;
		}
		return true;
	}

	public boolean Draw()
	{
		if (Workable)
		{
			// ------------------------------------------------ //
			// -------------= Draw Main Window =---------------= //
			// ------------------------------------------------ //
			//
			if (ModalWindow == -1)
			{
				if (ActiveWindow == -1)
				{
					return false;
				}
				else
				{
					Window[ActiveWindow].DrawBase();

					if (UseActiveEffect)
					{
						// On the active-window path, effects are re-prepared every frame until all
						// report ready.
						if (!ModalEffectPrepare)
						{
							prepareEffect();
							boolean Flag = true;
							// The scan stops at the first effect not yet prepared. With no
							// effects, Flag stays true and drawing starts immediately.
							for (int i = 0; (i < ModalEffectCount) && Flag; i++)
							{
								if (ModalEffect[i] != null)
								{
									Flag = ModalEffect[i].isPrepareCompleted();
								}
							}
							if (Flag)
							{
								ModalEffectPrepare = true;
							}
						}
						if (ModalEffectPrepare)
						{
							// Runs the render's pending draw task before the effects are drawn
							// over the active window.
							MG_ENGINE.Render.PerformDrawTask();
							drawEffect();
						}
					}
				}

			}
			// ------------------------------------------------ //
			// -------------= Draw Modal Window =--------------= //
			// ------------------------------------------------ //
			else
			{

				// The capture runs once per opened modal. It is skipped during closing so the
				// frozen image stays underneath the closing effects.
				if (BackWindowsState == 0 && ExitModalWindow == 0)
				{
					if (MG_ENGINE.getEngineState() > 0)
					{
						MG_ENGINE.Levels.Draw();
					}
					if (ActiveWindow != -1)
					{
						Window[ActiveWindow].DrawBase();
					}

					MG_DRAW_DRIVER.RenderToTexture(MG_ENGINE.Render.getBackWindow());

					// Offsets reset to 0 for each new capture; their setters can shift where the
					// texture is drawn afterwards.
					BackWindowsState = 1;
					BackWindowOffsetX = 0;
					BackWindowOffsetY = 0;

					prepareEffect();
				}

				if (!ModalEffectPrepare)
				{
					boolean Flag = true;
					for (int i = 0; (i < ModalEffectCount) && Flag; i++)
					{
						if (ModalEffect[i] != null)
						{
							Flag = ModalEffect[i].isPrepareCompleted();
						}
					}
					if (Flag)
					{
						ModalEffectPrepare = true;
					}
				}

				if (ModalEffectPrepare)
				{
					// The source size is the smaller of the view size and the real surface size,
					// so the copy stays inside both.
					final int w = Math.min(MG_ENGINE.MainView.getWidth(), MG_ENGINE.MainView.getRealWidth());
					final int h = Math.min(MG_ENGINE.MainView.getHeight(), MG_ENGINE.MainView.getRealHeight());
					final float sclx = MG_DRAW_DRIVER.getScaleX();
					final float scly = MG_DRAW_DRIVER.getScaleY();

					MG_DRAW_DRIVER.setScale(sclx, scly);
					MG_DRAW_DRIVER.RenderTexture(
						MG_ENGINE.Render.getBackWindow(),
						0,
						0,
						w,
						h,
						BackWindowOffsetX,
						BackWindowOffsetY,
						MG_ENGINE.MainView.getWidth(),
						MG_ENGINE.MainView.getHeight(),
						true);

					MG_DRAW_DRIVER.setScale(sclx, scly);

					drawEffect();

					// During closing only the background and effects are drawn.
					if (ExitModalWindow == 0)
					{
						if (Window[ModalWindow] != null)
						{
							Window[ModalWindow].DrawBase();
						}
					}

				}
			}
		}
		else
		{
			return false;
		}
		return true;
	}

	public boolean DoFrame()
	{
		if (Workable)
		{
			if (ModalWindow != -1)
			{

				// The level and active window keep updating only until the background is captured;
				// after that they stay frozen behind the modal.
				if (BackWindowsState == 0)
				{
					if (MG_ENGINE.getEngineState() > 0)
					{
						MG_ENGINE.Levels.DoFrame();
					}
					if (ActiveWindow != -1)
					{
						Window[ActiveWindow].DoFrameBase();
					}
				}

				if (ModalEffectPrepare)
				{
					animateEffect();
					if (Window[ModalWindow] != null && ExitModalWindow == 0)
					{
						Window[ModalWindow].DoFrameBase();
					}
				}
				// Closing finishes only when every effect reports isEffectComplete. With no
				// effects it finishes on the first frame.
				if (ExitModalWindow != 0)
				{
					boolean Flag = true;
					for (int i = 0; (i < ModalEffectCount) && Flag; i++)
					{
						if (ModalEffect[i] != null)
						{
							Flag = ModalEffect[i].isEffectComplete();
						}
					}
					if (Flag)
					{
						// message id, closed modal window, result
						final int[] Mes = new int[] {
								MG_ENGINE.ACTION_MODAL_WINDOW_CLOSE,
								ModalWindow,
								ModalResultParam };

						// Kept because ModalWindow is overwritten before the parent is notified.
						int tmpModal = ModalWindow;

						ExitModalWindow = 0;
						// Example: modal 2 opened over modal 1 leaves Last=1. Closing 2 returns to
						// 1 with Last=-1, and closing 1 then returns to no modal.
						ModalWindow = LastModalWindow;
						LastModalWindow = -1;

						// Back on the main view, the level and the active window get OnShow again.
						if (ModalWindow == -1)
						{
							if (MG_ENGINE.getEngineState() > 0)
							{
								MG_ENGINE.Levels.OnShow();
							}

							if (ActiveWindow != -1)
							{
								Window[ActiveWindow].OnShow(false);
							}
						}

						// The message carries the action id, the closed window index and the
						// result passed to CloseModalWindow.
						MG_ENGINE.AddMessage(Mes);

						if (Window[tmpModal].getParent() != null)
						{
							Window[tmpModal].getParent().OnModalWinClose(tmpModal, ModalResultParam);
						}
					}
				}

			}
			else
			{
				if (ActiveWindow == -1)
				{
					return false;
				}
				else
				{
					Window[ActiveWindow].DoFrameBase();
					// The active effect animates each frame and switches itself off once all
					// effects are complete.
					if (UseActiveEffect)
					{
						animateEffect();
						if (isEffectComplete())
						{
							UseActiveEffect = false;
						}
					}
				}
			}
		}
		else
		{
			return false;
		}

		return true;
	}

	public boolean Process(int[][] Messages, int MessagesCount)
	{
		if (Workable)
		{
			if (ModalWindow == -1)
			{
				if (ActiveWindow == -1)
				{
					return false;
				}
				else
				{
					Window[ActiveWindow].ProcessBase(Messages, MessagesCount);
				}
			}
			else
			{
				// The modal slot is used without a null check, unlike the input routing.
				Window[ModalWindow].ProcessBase(Messages, MessagesCount);
			}
		}
		else
		{
			return false;
		}
		return true;
	}

	public boolean PrepareMenu()
	{
		if (!Workable)
		{
			return false;
		}
		else
		{
			// Walks the whole array, not only WindowCount entries, calling PrepareBase before
			// Prepare on each filled slot.
			for (int i = 0; i < WindowArraySize; i++)
			{
				if (Window[i] != null)
				{
					Window[i].PrepareBase();
					Window[i].Prepare();
				}
			}
		}

		return true;
	}

	public void prepareEffect()
	{
		for (int i = 0; i < ModalEffectCount; i++)
		{
			if (ModalEffect[i] != null)
			{
				ModalEffect[i].Prepare();
			}
		}
	}

	public boolean isEffectComplete()
	{
		boolean effCompleted = true;

		// Returns true when there are no effects or all slots are null.
		for (int i = 0; (i < ModalEffectCount) && effCompleted; i++)
		{
			if (ModalEffect[i] != null)
			{
				effCompleted = ModalEffect[i].isEffectComplete();
			}
		}

		return effCompleted;
	}

	public void animateEffect()
	{
		for (int i = 0; i < ModalEffectCount; i++)
		{
			if (ModalEffect[i] != null)
			{
				ModalEffect[i].Animate();
			}
		}
	}

	public void drawEffect()
	{
		// UseModalEffect is set from ShowEffect in setModalWindow and also gates effect drawing on
		// the active-window path.
		if (UseModalEffect)
		{
			for (int i = 0; i < ModalEffectCount; i++)
			{
				if (ModalEffect[i] != null)
				{
					ModalEffect[i].Draw();
				}
			}
		}
	}

	/**
	 * Gives each effect the action and prepares it, then enables the active-window effect path in
	 * Draw and DoFrame.
	 */
	public void setActiveEffect(int Action)
	{
		for (int i = 0; i < ModalEffectCount; i++)
		{
			if (ModalEffect[i] != null)
			{
				ModalEffect[i].SetAction(Action);
			}
		}

		prepareEffect();
		UseActiveEffect = true;
	}

	public void CloseModalWindow(int Param)
	{
		// This only starts the close; the switch back happens later in DoFrame.
		setModalWindow(-1, Param, true);
	}

	public void setModalWindow(int ModalWindow)
	{
		setModalWindow(ModalWindow, 0, true);
	}

	public void setModalWindow(int cModalWindow, int Param, boolean ShowEffect)
	{

		UseModalEffect = ShowEffect;

		// -1 means close the current modal and keep Param as the result.
		if (cModalWindow == -1)
		{
			ExitModalWindow = 1;
			ModalResultParam = Param;

			if (ModalWindow != -1)
			{
				Window[ModalWindow].OnClose();
			}
		}
		else
		{
			// The parent is the current modal if one is open, otherwise the active window. Levels
			// get OnClose only when the first modal opens.
			MG_WINDOW Parent = null;

			if (ModalWindow != -1)
			{
				Parent = Window[ModalWindow];
				Window[ModalWindow].OnClose();
			}
			else
			{
				MG_ENGINE.Levels.OnClose();

				if (ActiveWindow != -1)
				{
					Parent = Window[ActiveWindow];
				}
			}

			if (Parent != null)
			{
				Parent.OnFocusLost();
			}

			Window[cModalWindow].setParent(Parent);
			Window[cModalWindow].StartOnceBase();
			Window[cModalWindow].OnShow(true);

			// These resets force a fresh background capture and fresh effect preparation for the
			// new modal.
			BackWindowsState = 0;
			ExitModalWindow = 0;
			LastModalWindow = ModalWindow;
			ModalWindow = cModalWindow;
			ModalEffectPrepare = false;
		}

		// The action is set only when no earlier modal is remembered. Opening the first modal
		// passes its index; closing the last one passes -1.
		if (LastModalWindow == -1)
		{
			if (ShowEffect)
			{
				for (int i = 0; i < ModalEffectCount; i++)
				{
					if (ModalEffect[i] != null)
					{
						ModalEffect[i].SetAction(cModalWindow);
					}
				}
			}
		}
	}

	public MG_WINDOW[] getWindows()
	{
		return Window;
	}

	public MG_WINDOW getWindow(int Index)
	{
		// Only -1 is mapped to null; other out-of-range indexes throw.
		if (Index == -1)
		{
			return null;
		}
		else
		{
			return Window[Index];
		}
	}

	public void setWindows(MG_WINDOW[] Window)
	{
		this.Window = Window;
	}

	public int getWindowCount()
	{
		return WindowCount;
	}

	public void setWindowCount(int WindowCount)
	{
		this.WindowCount = WindowCount;
	}

	public int getActiveWindow()
	{
		return ActiveWindow;
	}

	/**
	 * The old active window is closed first. The new one starts with no parent and gets
	 * OnShow(false), while modals get OnShow(true).
	 */
	public void setActiveWindow(int newActiveWindow)
	{
		if (ActiveWindow != -1)
		{
			Window[ActiveWindow].OnClose();
		}

		ActiveWindow = newActiveWindow;

		if (ActiveWindow != -1)
		{
			Window[ActiveWindow].StartOnceBase();
			Window[ActiveWindow].setParent(null);
			Window[ActiveWindow].OnShow(false);
		}
	}

	public int getModalWindow()
	{
		return ModalWindow;
	}

	public MG_EFFECT getModalEffect(int Index)
	{
		try
		{
			// An out-of-range index is logged and yields null.
			return ModalEffect[Index];
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_UI: getModalEffect: Error: " + e.getMessage());
		}
		return null;
	}

	public void AddModalEffect(MG_EFFECT cModalEffect)
	{
		try
		{
			// Past capacity the effect is logged and dropped, and the count stays unchanged.
			ModalEffect[ModalEffectCount] = cModalEffect;
			ModalEffectCount++;
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_UI: AddModalEffect: Error: " + e.getMessage());
		}
	}

	public MG_OBJECT2D GetObject(int ID)
	{
		// Objects come from the modal window when one is open, otherwise from the active window.
		int WinID = ActiveWindow;

		if (ModalWindow != -1)
		{
			WinID = ModalWindow;
		}

		if (WinID == -1)
		{
			return null;
		}
		else
		{
			return (Window[WinID] != null) ? Window[WinID].GetObject(ID) : null;
		}
	}

	public boolean isWorkable()
	{
		return Workable;
	}

	public void setWorkable(boolean Workable)
	{
		this.Workable = Workable;
	}

	public int getLastModalWindow()
	{
		return LastModalWindow;
	}

	public void setLastModalWindow(int LastModalWindow)
	{
		this.LastModalWindow = LastModalWindow;
	}

	public int getModalEffectCount()
	{
		return ModalEffectCount;
	}

	public void setModalEffectCount(int ModalEffectCount)
	{
		this.ModalEffectCount = ModalEffectCount;
	}

	public int getExitModalWindow()
	{
		return ExitModalWindow;
	}

	public void setExitModalWindow(int ExitModalWindow)
	{
		this.ExitModalWindow = ExitModalWindow;
	}

	public boolean isInterceptTouch()
	{
		// Touch counts as intercepted whenever a modal is open, whatever the stored flag says.
		return InterceptTouch || ModalWindow != -1;
	}

	public void setInterceptTouch(boolean InterceptTouch)
	{
		this.InterceptTouch = InterceptTouch;
	}

	public int getBackWindowOffsetX()
	{
		return BackWindowOffsetX;
	}

	public void setBackWindowOffsetX(int BackWindowOffsetX)
	{
		this.BackWindowOffsetX = BackWindowOffsetX;
	}

	public int getBackWindowOffsetY()
	{
		return BackWindowOffsetY;
	}

	public void setBackWindowOffsetY(int BackWindowOffsetY)
	{
		this.BackWindowOffsetY = BackWindowOffsetY;
	}
}
