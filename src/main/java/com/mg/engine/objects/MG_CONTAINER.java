/*
 * Groups child objects, held as window IDs, so they are positioned, animated, drawn and hit-tested
 * together, and can also act as a scrolling list or a drag surface. Parametrs selects the mode:
 * [0] clips drawing, [1] and [2] run a looping rewind move, [3] makes the container a list, and
 * [4]/[5] let touches drag the children. CreateList clones a template container into an inner
 * ListContainer; after that, GetPressedObject, TouchDown, TouchMove and TouchUP must run in that
 * order, because TouchDown hit-tests elements with the test object saved by GetPressedObject.
 * TouchUP snaps the list to an element boundary and posts a selection message, while drag mode
 * shares the static DragListNow flag with Animate.
 */
package com.mg.engine.objects;

import com.mg.engine.MG_CONFIG;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.utility.Utility;

public class MG_CONTAINER extends MG_OBJECT2D
{

	/**
	 * Divides the touch delta while the list is dragged past its first or last position, so
	 * overscroll moves at half speed; a delta of 11 becomes 5 by integer division.
	 */
	static final int CANTSCROLL_DIVIDER  = 2;
	/**
	 * Threshold that ScrollDistanse must exceed before a touch on a list stops being a press and
	 * becomes a scroll; TouchMove shows how the distance grows.
	 */
	static final int SELECT_ADMISSION    = 50;
	/**
	 * Stored in Parametrs[3]; horizontal lists scroll on X, and every value other than LIST_NONE
	 * and LIST_HORISONTAL is treated as vertical.
	 */
	public static final int LIST_NONE       = 0;
	public static final int LIST_HORISONTAL = 1;
	public static final int LIST_VERTICAL   = 2;
	// Parametrs: 0 clip, 1 rewind speed, 2 rewind direction, 3 list type, 4/5 drag by x/y
	protected int BeforeReWindX;
	/**
	 * This and BeforeReWindX hold the position recorded by Animate before the first rewind pass;
	 * each rewind restarts from it, and the container jumps back to it when it leaves the parent's
	 * span.
	 */
	protected int BeforeReWindY;
	/**
	 * Static, so every container shares it: a drag-mode container sets it on TouchDown and clears
	 * it on TouchUP, and while it is set Animate skips MoveTo in all containers.
	 */
	public static boolean DragListNow = false;
	/**
	 * Latch so BeforeReWindX/Y are recorded only on the first idle Animate call; Clone copies it.
	 */
	protected boolean SetBefore       = false;
	/**
	 * Window object IDs rather than references, resolved through Window.GetObject on each use;
	 * only the first ChildrenCount slots are live, and cleared slots hold -1.
	 */
	protected short[] Childrens;
	protected short   ChildrenCount;
	/**
	 * Last touch point seen; drag mode updates it on each TouchMove, while the list path updates
	 * it only after the scroll threshold is passed.
	 */
	public    int     cTouchX;
	public    int     cTouchY;
	private   int   ListElementCount;
	/**
	 * True from an accepted list TouchDown until TouchUP; it routes TouchMove and TouchUP into the
	 * list-scroll branch.
	 */
	private boolean MoveList;
	private int     PressListIndex;
	private int     SelectListIndex;
	/**
	 * Size of one element plus the gap, set by CalcLastElementPos; TouchUP snaps to multiples of
	 * it and derives the snap speed from it.
	 */
	private int     ListElementSize;
	private int     ListElementShift;
	/**
	 * Scroll bounds for the list offset: StartElementPos is the largest allowed offset and
	 * LastElementPos the smallest, normally negative so that the last element ends at the viewport
	 * edge.
	 */
	int StartElementPos;
	int LastElementPos;
	/**
	 * Viewport space left over after the elements that fit completely; set by CalcLastElementPos
	 * and used to align negative snaps to the far edge.
	 */
	int Ostatok;
	/**
	 * List offset captured on TouchDown and replaced by the snap target on TouchUP; while
	 * scrolling, the list sits at ShiftNow plus the accumulated scroll.
	 */
	public  int ShiftNow;
	private MG_OBJECT2D SelectListElement;
	private MG_OBJECT2D PressListElement;
	/**
	 * The template container cloned for each element, and the inner container that holds those
	 * clones and is moved to scroll them.
	 */
	private MG_OBJECT2D ListElement;
	private MG_CONTAINER ListContainer;
	/**
	 * Movement accumulated since TouchDown, possibly damped; ScrollDistanse is the running sum
	 * that is compared with SELECT_ADMISSION.
	 */
	private int   ScrollX;
	private int   ScrollY;
	private int   ScrollDistanse;
	/**
	 * When true, TouchMove does not grow ScrollDistanse, so a touch on the list stays a press and
	 * the list never scrolls.
	 */
	public  boolean isLockMove = false;
	private MG_TEST_OBJECT TestObject;		// last test object passed to GetPressedObject

	/**
	 * Child capacity starts at MG_CONFIG.getMaxWindowDrawList; ChildrenAdd grows the array past
	 * that one slot at a time.
	 */
	public MG_CONTAINER(MG_WINDOW Win, short cID, short cParentID, int cX, int cY, int cWidth, int cHeight,
						short cPivotX, short cPivotY, byte cAlign, boolean cVisible, MG_SPRITE cSprite)
	{
		super(Win, cID, cParentID, cX, cY, cWidth, cHeight, cPivotX, cPivotY, cAlign, cVisible, cSprite);
		ObjectType = MG_OBJECT.CONTAINER;
		Childrens = new short[MG_CONFIG.getMaxWindowDrawList()];
		ChildrenCount = 0;
		ListElementCount = 0;
	}

	/**
	 * Convenience form sized to the whole screen, visible and without a sprite; the int IDs and
	 * position are narrowed to short.
	 */
	public MG_CONTAINER(MG_WINDOW Win, int cID, int cParentID, int cX, int cY)
	{
		this(Win, (short)cID, (short)cParentID, (short)cX, (short)cY, (short)MG_ENGINE.WidthScreen, (short)MG_ENGINE.HeightScreen,
			 (short)0, (short)0, (byte)(20), true, null);
	}

	/**
	 * Copies geometry, parameters, motion and rewind state and the child ID list, but no list
	 * state such as ListContainer, ShiftNow or the selection, and passes a null sprite; the copy's
	 * child IDs name the same window objects as the original's.
	 */
	@Override
	public MG_OBJECT Clone()
	{
		MG_CONTAINER tmp = new MG_CONTAINER(getWindow(), getID(), getParentID(), getX(), getY(), getWidth(), getHeight(), getPivotX(),
											getPivotY(), getAlign(), isVisible(), null);
		tmp.Sx = Sx;
		tmp.Sy = Sy;
		tmp.Rotation = Rotation;
		tmp.Frame = Frame;
		tmp.DrawCx = DrawCx;
		tmp.DrawCy = DrawCy;
		tmp.Parametrs = Utility.CloneArray(Parametrs);
		tmp.MoveToX = MoveToX;
		tmp.MoveToY = MoveToY;
		tmp.MoveToSpeed = MoveToSpeed;
		tmp.MoveToNow = MoveToNow;
		tmp.BeforeReWindX = BeforeReWindX;
		tmp.BeforeReWindY = BeforeReWindY;
		tmp.SetBefore = SetBefore;
		tmp.Childrens = Utility.CloneArray(Childrens);
		tmp.ChildrenCount = ChildrenCount;
		return tmp;
	}

	@Override
	public boolean Draw()
	{
		try
		{
			if (!Visible)
			{
				return true;
			}

			// The incoming clip is saved so that it can be restored after the children draw,
			// leaving the caller's clip unchanged for siblings drawn later.
			int LastClipX      = MG_ENGINE.Render.GetClipX();
			int LastClipY      = MG_ENGINE.Render.GetClipY();
			int LastClipWidth  = MG_ENGINE.Render.GetClipWidth();
			int LastClipHeigth = MG_ENGINE.Render.GetClipHeight();

			// A nonzero Parametrs[0] narrows the clip to its intersection with this container's
			// rectangle, so children are cut at its bounds.
			if (Parametrs[0] != 0)
			{
				int[] newRec = Utility.Intersect(LastClipX, LastClipY, LastClipWidth, LastClipHeigth, DrawCx, DrawCy, Width, Height);
				MG_ENGINE.Render.SetClip(newRec[0], newRec[1], newRec[2], newRec[3]);
			}

			for (int i = 0; i < ChildrenCount; i++)
			{
				MG_OBJECT2D Obj = Window.GetObject(Childrens[i]);

				if (Obj != null)
				{
					// Plain containers skip children lying fully outside the saved outer clip;
					// list children are drawn without this test.
					if (Parametrs[3] == LIST_NONE)
					{
						int[] Rec = Utility.Intersect(Obj.DrawCx, Obj.DrawCy, Obj.getWidth(), Obj.getHeight(), LastClipX,
													  LastClipY, LastClipWidth, LastClipHeigth);

						if (!Utility.IsEmptyRec(Rec))
						{
							if (Obj.Visible)
							{
								Obj.Draw();
							}
						}
					}
					else
					if (Obj.Visible)
					{
						Obj.Draw();
					}
				}
			}

			if (Parametrs[0] != 0)
			{
				MG_ENGINE.Render.SetClip(LastClipX, LastClipY, LastClipWidth, LastClipHeigth);
			}
			return true;
		}
		catch(Exception e)
		{
			MG_LOG.Print("MG_CONTEINER: Draw: Error: " + e.getMessage());
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean Animate()
	{
		try
		{
			if (!Visible)
			{
				return true;
			}

			// A move in progress steps toward its target unless some drag-mode container holds
			// DragListNow, which freezes the move.
			if (MoveToNow)
			{
				if (!DragListNow)
				{
					MoveTo();
					// Rewind loop: Parametrs[2] picks the direction (1 and 2 move on X, 3 and 4 on
					// Y, matching the targets set below) and Parametrs[1] the speed; both must be
					// nonzero.
					if ((Parametrs[2] != 0) && (Parametrs[1] != 0))
					{
						MG_OBJECT2D ObjParent = Window.GetObject(ParentID);
						if (ObjParent != null)
						{
							// Once the container lies fully before the parent's start or beyond
							// its end on the moving axis, it jumps back to the recorded start, so
							// the motion repeats.
							switch(Parametrs[2])
							{
								case 1:
									if (getX() < (ObjParent.getX() - Width))
									{
										X = BeforeReWindX;
									}
									if (getX() > (ObjParent.getX() + ObjParent.getWidth()))
									{
										X = BeforeReWindX;
									}
									break;
								
								case 2:
									if (getX() < (ObjParent.getX() - Width))
									{
										X = BeforeReWindX;
									}
									if (getX() > (ObjParent.getX() + ObjParent.getWidth()))
									{
										X = BeforeReWindX;
									}
									break;
								
								case 3:
									if (getY() < (ObjParent.getY() - Height))
									{
										Y = BeforeReWindY;
									}
									if (getY() > (ObjParent.getY() + ObjParent.getHeight()))
									{
										Y = BeforeReWindY;
									}
									break;
								
								case 4:
									if (getY() < (ObjParent.getY() - Height))
									{
										Y = BeforeReWindY;
									}
									if (getY() > (ObjParent.getY() + ObjParent.getHeight()))
									{
										Y = BeforeReWindY;
									}
									break;
							}
						}


						// Recomputed after the step so that children follow the moved container.
						CalcDrawPos();
					}
				}
			}
			else
			{
				// The first idle frame records the rest position that every rewind starts from.
				if (!SetBefore)
				{
					BeforeReWindX = X;
					BeforeReWindY = Y;
					SetBefore = true;
				}

				// With a rewind configured and no move running, the container is reset to its
				// start and a new move is set toward the parent edge chosen by Parametrs[2],
				// giving a continuous loop.
				if ((Parametrs[2] != 0) && (Parametrs[1] != 0))
				{
					X = BeforeReWindX;
					Y = BeforeReWindY;
					MG_OBJECT2D ObjParent = Window.GetObject(ParentID);

					if (ObjParent != null)
					{
						switch(Parametrs[2])
						{
							case 1:
								SetMoveTo((ObjParent.getX() - Width), Y, Parametrs[1]);
								break;
							
							case 2:
								SetMoveTo(ObjParent.getX() + ObjParent.getWidth(), Y, Parametrs[1]);
								break;
							
							case 3:
								SetMoveTo(X, (ObjParent.getY() - Height), Parametrs[1]);
								break;
							
							case 4:
								SetMoveTo(X, ObjParent.getY() + ObjParent.getHeight(), Parametrs[1]);
								break;
						}
					}
				}
			}
			// Children animate whether this container is moving, idle or frozen by DragListNow.
			for (int i = 0; i < ChildrenCount; i++)
			{
				MG_OBJECT2D Obj = Window.GetObject(Childrens[i]);

				if (Obj != null)
				{
					if (Obj.Visible)
					{
						Obj.Animate();
					}
				}
			}
			return true;
		}
		catch(Exception e)
		{
			MG_LOG.Print("MG_CONTEINER: Animate: Error: " + e.getMessage());
			return false;
		}
	}

	// grows the id array by one when it is full
	public boolean ChildrenAdd(MG_OBJECT2D obj)
	{
		try
		{
			if (Childrens == null || ChildrenCount >= Childrens.length)
			{
				short[] tmp = new short[Childrens.length + 1];

				if (Childrens != null)
				{
					System.arraycopy(Childrens, 0, tmp, 0, ChildrenCount);
				}

				Childrens = tmp;

			}

			// Duplicate IDs are rejected with false; an accepted child is reparented to this
			// container and its draw position recomputed before its ID is stored.
			if (ChildrenExist(obj.ID) == -1)
			{
				obj.ParentID = ID;
				obj.CalcDrawPos();
				Childrens[ChildrenCount] = obj.ID;
				ChildrenCount++;
				return true;
			}
		}
		catch(Exception e)
		{
			MG_LOG.Print("MG_CONTEINER: ChildrenAdd: Error: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Returns true whether or not ID was found; the false that ChildrenRemoveByIndex returns for a
	 * missing ID is not passed on.
	 */
	public boolean ChildrenRemove(int ID)
	{
		int index = ChildrenExist(ID);
		ChildrenRemoveByIndex(index);
		return true;
	}

	/**
	 * Removes by slot and shifts later IDs down, keeping their order: with [5, 7, 9] and index 0
	 * the array becomes [7, 9, 9] with count 2, and the trailing slot lies outside the live range.
	 */
	public boolean ChildrenRemoveByIndex(int index)
	{
		if (index == -1)
		{
			return false;
		}

		Childrens[index] = -1;

		for (int i = index; i < ChildrenCount - 1; i++)
		{
			Childrens[i] = Childrens[i + 1];			// <<--- store id
		}

		ChildrenCount--;
		return true;
	}

	/**
	 * Returns the slot index of ID, or -1; slots holding -1 are skipped and not counted, so the
	 * scan stops after ChildrenCount live IDs.
	 */
	public int ChildrenExist(int ID)
	{
		for (int i = 0, count = 0; count < ChildrenCount; i++)
		{
			if (Childrens[i] != -1)
            {
                if (Childrens[i] == ID)
                {
                    return i;
                }

                count++;
            }
		}

		return -1;
	}

	/**
	 * Marks the live slots -1 and resets the count; the child objects themselves stay in the
	 * window, and the return value is -1 in every case.
	 */
	public int ChildrenClear()
	{
		for (int i = 0, count = 0; count < ChildrenCount; i++)
		{
			if (Childrens[i] != -1)
            {
                Childrens[i] = -1;
                count++;
            }
		}

		ChildrenCount = 0;
		return -1;
	}

	/**
	 * Positions this container against its parent's draw position using Align: 4, 1 and 8 anchor X
	 * to the parent's left, centre and right, and 16, 2 and 32 anchor Y to top, middle and bottom.
	 * X or Y is added for left and top and subtracted otherwise, and a later matching test
	 * overrides an earlier one. With 8, parent DrawCx 100 and width 200, X 10 and PivotX 5 give
	 * 285. Without a parent, X and Y are used directly. Children are then recomputed so the whole
	 * subtree follows.
	 */
	@Override
	public boolean CalcDrawPos()
	{
		try
		{
			MG_OBJECT2D obj = Window.GetObject(ParentID);

			if (obj != null)
			{
				int objWidth  = obj.Width;
				int objHeight = obj.Height;

				if (Utility.CheckBit(Align, 4))
				{
					DrawCx = (short)(obj.DrawCx + X - PivotX);
				}

				if (Utility.CheckBit(Align, 1))
				{
					DrawCx = (short)(obj.DrawCx + (objWidth / 2) - X - PivotX);
				}

				if (Utility.CheckBit(Align, 8))
				{
					DrawCx = (short)(obj.DrawCx + objWidth - X - PivotX);
				}

				if (Utility.CheckBit(Align, 16))
				{
					DrawCy = (short)(obj.DrawCy + Y - PivotY);
				}

				if (Utility.CheckBit(Align, 2))
				{
					DrawCy = (short)(obj.DrawCy + (objHeight / 2) - Y - PivotY);
				}

				if (Utility.CheckBit(Align, 32))
				{
					DrawCy = (short)(obj.DrawCy + objHeight - Y - PivotY);
				}

			}
			else
			{
				DrawCx = (short)X;
				DrawCy = (short)Y;
			}

			for (int i = 0; i < ChildrenCount; i++)
			{
				MG_OBJECT2D Obj = Window.GetObject(Childrens[i]);

				if (Obj != null)
				{
					Obj.CalcDrawPos();
				}
			}
		}
		catch(Exception e)
		{
			MG_LOG.Print("MG_CONTEINER: CalcDrawPos ID: " + ID + " Error: " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Index is a slot position, not an ID; -1 or a missing window gives null, and callers must
	 * keep Index inside the array.
	 */
	public MG_OBJECT2D GetChildren(int Index)
	{
		if (Index == -1 || getWindow() == null)
        {
            return null;
        }

        return getWindow().GetObject(Childrens[Index]);
	}


	@Override
	public boolean GetPressedObject(int []event, MG_TEST_OBJECT testObject)
	{
		try
		{
			// A container that is neither a list nor draggable forwards the test to its children
			// and reports the best hit; list and drag containers claim the touch themselves.
			if (Parametrs[3] == LIST_NONE &&
				Parametrs[4] == 0 &&
				Parametrs[5] == 0)
			{
				int            maxSquare = 0;
				MG_OBJECT2D maxObject = null;

				int i;

				// Non-container children are tried first, from the last added to the first; only a
				// strictly larger SquarePress wins, so on a tie the later-added child is kept.
				for (i = ChildrenCount - 1; i >= 0; i--)
				{
					MG_OBJECT2D Obj = getWindow().GetObject(Childrens[i]);
					if (Obj != null && Obj.Visible && Obj.ObjectType != MG_OBJECT.CONTAINER)
					{
						Obj.GetPressedObject(event, testObject);
						if (testObject.SquarePress > maxSquare)
						{
							maxObject = testObject.Object;
							maxSquare = testObject.SquarePress;
						}
					}

				}

				// Nested containers are consulted only when no plain child was hit.
				if (maxObject == null)
				{
					for (i = ChildrenCount - 1; i >= 0; i--)
					{
						MG_OBJECT2D Obj = getWindow().GetObject(Childrens[i]);
						if (Obj != null && Obj.Visible && Obj.ObjectType == MG_OBJECT.CONTAINER)
						{
							Obj.GetPressedObject(event, testObject);
							if (testObject.SquarePress > maxSquare)
							{
								maxObject = testObject.Object;
								maxSquare = testObject.SquarePress;
							}
						}
					}
				}

				// The winner is written back because each child's call overwrote testObject with
				// its own result.
				testObject.Object = maxObject;
				testObject.SquarePress = maxSquare;
			}
			else
			{
				// The score is the share of this container's area covered by the touch rectangle,
				// scaled by 65536 and then by 100: an overlap of 2500 on a 100 by 100 container
				// gives 16384, then 1638400.
				int   TouchX            = event[0];
				int   TouchY            = event[1];
				int[] TouchRect         = Utility.getTouchRect(TouchX, TouchY, 0);
				int   IntersectSingl    = Utility.getSquare(Utility.Intersect(DrawCx, DrawCy, DrawCx + Width, DrawCy + Height, TouchRect));
				int   IntersectPercent  = 0;

				if ((Width * Height) != 0)
				{
					IntersectPercent = ((IntersectSingl << 16) / (Width * Height)) * 100;
				}

				testObject.SquarePress = IntersectPercent;
				testObject.Object      = this;
				// Kept so that TouchDown can reuse it to hit-test list elements, which makes
				// TouchDown depend on this call having run first.
				TestObject = testObject;
			}
		}
		catch(Exception e)
		{
			MG_LOG.Print("MG_CONTEINER: GetPressedObject: " + " Error: " + e.getMessage());
			return false;
		}
		return true;
	}

	@Override
	public boolean StartOnce()
	{
		try
		{
			// Resets scroll and selection state for lists, while ListContainer and its current
			// offset stay as they are.
			if (Parametrs[3] != LIST_NONE)
			{
				ShiftNow = 0;
				MoveList = false;
				SelectListElement = null;
				PressListElement = null;
				SelectListIndex = -1;
				PressListIndex = -1;
				LastElementPos = 0;
				StartElementPos = 0;
			}

		}
		catch(Exception e)
		{
			MG_LOG.Print("MG_CONTEINER: StartOnce: " + " Error: " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Requires a list type, and ID must name a visible container, which becomes the element
	 * template. Returns false on any failure, including the exception thrown for LIST_NONE.
	 */
	public boolean CreateList(int ID, int Shift, int ElementCount, int cCardIndex)		// cCardIndex полностью не реализован и задействован
	{
		try
		{
			if (Parametrs[3] == LIST_NONE)
            {
                throw new Exception("this container cant be list");
            }

			ListElement = getWindow().GetObject(ID);
			if ((ListElement == null) || (!ListElement.isVisible()))
            {
                return false;
            }

            if (ListElement.getObjectType() != MG_OBJECT.CONTAINER)
            {
                return false;
            }

			ListElementCount = ElementCount;
			ListElementShift = Shift;
			// Children are cleared before the clone is made, so ListContainer starts with no
			// children; the old child objects stay in the window.
			ChildrenClear();
			ListContainer = (MG_CONTAINER)Clone();

			// The inner container sits at the origin with clipping, rewind and list mode off, so
			// it draws and hit-tests as a plain container and becomes this container's only child.
			ListContainer.SetPos(0, 0);
			ListContainer.Parametrs[0] = 0;
			ListContainer.Parametrs[1] = 0;
			ListContainer.Parametrs[2] = 0;
			ListContainer.Parametrs[3] = LIST_NONE;

			getWindow().AddObject(ListContainer);
			ChildrenAdd(ListContainer);

			StartElementPos = 0;

			// Each element is a fresh clone of the template placed along the list axis at i times
			// its size plus Shift; with height 40 and Shift 4 the elements sit at 0, 44 and 88.
			for (int i = 0; i < ElementCount; i++)
			{
				MG_CONTAINER TmpCnt = getWindow().CloneConteiner(ListElement.ID);
				TmpCnt.Visible = true;
				int ElementPos;

				if (Parametrs[3] == LIST_HORISONTAL)
				{
					ElementPos = i * (TmpCnt.getWidth() + Shift);
					TmpCnt.setX(ElementPos);
				}
				else
				{
					ElementPos = i * (TmpCnt.getHeight() + Shift);
					TmpCnt.setY(ElementPos);
				}

				ListContainer.ChildrenAdd(TmpCnt);
			}

			// Draw positions are propagated to the new elements, the scroll bounds are derived
			// from their sizes, and the scroll and selection state is reset.
			CalcDrawPos();
			CalcLastElementPos();

			ShiftNow = 0;
			MoveList = false;
			SelectListElement = null;
			PressListElement = null;
			SelectListIndex = -1;
			PressListIndex = -1;
		}
		catch(Exception e)
		{
			MG_LOG.Print("MG_CONTEINER: CreateList: " + " Error: " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * An element counts as fully visible while the running offset plus its size stays strictly
	 * below the viewport size; later elements are summed as hidden, minus one trailing gap. For a
	 * 100 viewport, five elements of 30 and a gap of 5, two fit, Ostatok is 100 - 70 = 30, the
	 * hidden length is 100, and LastElementPos is 30 - 100 = -70, so the 170-long run ends at the
	 * viewport edge. If all elements fit, LastElementPos equals StartElementPos and any scroll
	 * snaps back.
	 */
	public void CalcLastElementPos()
	{
		int NotVisibleSize = 0, VisibleSize = 0, VisibleLisiElement = 0, tmpSize = 0;
		Ostatok = 0;

		if (Parametrs[3] == LIST_HORISONTAL)
		{
			for (int i = 0; i < ListElementCount; i++)
			{
				// ListContainer must hold at least ListElementCount children, as CreateList
				// ensures.
				MG_OBJECT2D tmp = Window.GetObject(ListContainer.getChildrens()[i]);

				if (tmp.getWidth() + tmpSize < getWidth())
				{
					VisibleLisiElement++;
					VisibleSize += tmp.getWidth();
					VisibleSize += ListElementShift;
				}
				else
				{
					NotVisibleSize += tmp.getWidth();
					NotVisibleSize += ListElementShift;
				}

				tmpSize += tmp.getWidth();
				tmpSize += ListElementShift;
			}

			Ostatok = getWidth() - VisibleSize;
			NotVisibleSize -= ListElementShift;
			// The snap unit uses the template's size, which each clone shares.
			ListElementSize = ListElement.getWidth() + ListElementShift;
		}
		else
		{
			for (int i = 0; i < ListElementCount; i++)
			{
				MG_OBJECT2D tmp = Window.GetObject(ListContainer.getChildrens()[i]);

				if (tmp.getHeight() + tmpSize < getHeight())
				{
					VisibleLisiElement++;
					VisibleSize += tmp.getHeight();
					VisibleSize += ListElementShift;
				}
				else
				{
					NotVisibleSize += tmp.getHeight();
					NotVisibleSize += ListElementShift;
				}

				tmpSize += tmp.getHeight();
				tmpSize += ListElementShift;
			}

			Ostatok = getHeight() - VisibleSize;
			NotVisibleSize -= ListElementShift;
			ListElementSize = ListElement.getHeight() + ListElementShift;
		}

		if (ListElementCount > VisibleLisiElement)
        {
            LastElementPos = Ostatok - NotVisibleSize;
        }
        else
        {
            LastElementPos = StartElementPos;
        }
    }

	/**
	 * Returns the element at a list position, or null for non-lists, for out-of-range indexes and
	 * before CreateList has run.
	 */
	public MG_OBJECT2D GetElement(int ElementIndex)
	{
		if (Parametrs[3] == LIST_NONE)
        {
            return null;
        }

        if (ElementIndex < 0 || ElementIndex >= ListElementCount)
        {
            return null;
        }

        if (ListContainer == null)
        {
            return null;
        }

        return getWindow().GetObject(ListContainer.GetChildren(ElementIndex).getID());
	}

	@Override
	public boolean TouchDown(int []event)
	{
		try
		{
			// Recorded as the base for the deltas computed in TouchMove.
			cTouchX = event[0];
			cTouchY = event[1];

			if (Parametrs[4] == 0 && Parametrs[5] == 0)
			{
				// List touches are refused with false until CreateList has run and while a snap
				// animation is still moving ListContainer.
				if (ListContainer != null && !ListContainer.MoveToNow)
				{
					if (Parametrs[3] == LIST_HORISONTAL)
                    {
                        // The list's present offset becomes the base that scrolling adds to.
                        ShiftNow = ListContainer.getX();
                    }
                    else
                    {
                        ShiftNow = ListContainer.getY();
                    }

                    MoveList = true;
					ScrollDistanse = 0;
					ScrollX = 0;
					ScrollY = 0;
                    int maxSquare = 0;
                    PressListElement = null;
                    PressListIndex = -1;

                    // Each element is hit-tested with the test object saved by GetPressedObject
                    // and the largest overlap is kept; a button whose first parameter equals
                    // MG_BUTTON.UnEnable cannot be pressed.
                    for (int i = 0; i < ListContainer.ChildrenCount; i++)
                    {
                        MG_OBJECT2D Obj = getWindow().GetObject(ListContainer.Childrens[i]);

                        if (Obj != null && Obj.Visible)
                        {
                            Obj.GetPressedObject(event, TestObject);

                            if (TestObject.SquarePress > maxSquare)
                            {
                                boolean bFlag = true;
                                
                                if(TestObject.Object.getObjectType() == MG_OBJECT.BUTTON && TestObject.Object.getParametrs(0) == MG_BUTTON.UnEnable)
                                {
                                    bFlag = false;
                                }
                                
                                if(bFlag)
                                {
                                    PressListIndex = i;
                                    PressListElement = TestObject.Object;
                                    maxSquare = TestObject.SquarePress;
                                }
                            }
                        }
                    }

                    // A previous selection that is not pressed again is released before the new
                    // element receives TouchDown, and the pressed element becomes the selection.
                    if (SelectListElement != null && (SelectListElement != PressListElement))
                    {
                        SelectListElement.TouchUP(event);
                    }

                    if (PressListElement != null)
                    {
                        PressListElement.TouchDown(event);
                    }
                    SelectListElement = PressListElement;			// set select элемента
                    SelectListIndex = PressListIndex;
                }
                else
                {
                    return false;
                }

			}
			else
			{
			    // Drag-mode containers only raise the shared flag here, which freezes MoveTo
			    // animations in every container until TouchUP.
			    DragListNow = true;

			}
		}
		catch(Exception e)
		{
			MG_LOG.Print("MG_CONTEINER: TouchDown: " + " Error: " + e.getMessage());
			return false;
		}
		return true;
	}

	@Override
	public boolean TouchMove(int []event)
	{
		try
		{
			if (MoveList)
			{
				// Deltas are taken from the stored touch point, which stays at the TouchDown point
				// until the threshold is passed, so early deltas measure total travel.
				int dx = event[0] - cTouchX;
				int dy = event[1] - cTouchY;

				int Scroll;
				if (Parametrs[3] == LIST_HORISONTAL)
				{
					Scroll = ScrollX + dx;
				}
				else
				{
					Scroll = ScrollY + dy;
				}

				// ScrollDistanse grows by the size of the candidate scroll, not of the delta:
				// moves of 20 and then 45 from the start point bring it to 20 and then 65, passing
				// SELECT_ADMISSION on the second move.
				if (!isLockMove)
				{
					ScrollDistanse += Math.abs(Scroll);
				}

				if (ScrollDistanse > SELECT_ADMISSION)
				{
					// Once scrolling starts, the pressed element is released and nothing stays
					// selected.
					if (PressListElement != null)
                    {
                        PressListElement.TouchUP(event);        // don't press
                    }

                    PressListElement = null;			// unpress
					PressListIndex = -1;
					SelectListElement = PressListElement;			// unselect
					SelectListIndex = PressListIndex;

					// Movement past StartElementPos or LastElementPos is damped by
					// CANTSCROLL_DIVIDER, so the list resists overscroll.
					if (Scroll > 0)
					{
						if ((ShiftNow + Scroll) > StartElementPos)
						{
							dx = dx / CANTSCROLL_DIVIDER;
							dy = dy / CANTSCROLL_DIVIDER;						}
					}
					else if (Scroll < 0)
					{
						if (((ShiftNow + Scroll) < LastElementPos))
						{
							dx = dx / CANTSCROLL_DIVIDER;
							dy = dy / CANTSCROLL_DIVIDER;
						}
					}

					ScrollX += dx;
					ScrollY += dy;

					cTouchX = event[0];
					cTouchY = event[1];

					if (Parametrs[3] == LIST_HORISONTAL)
					{
						Scroll = ScrollX;
					}
					else
					{
						Scroll = ScrollY;
					}

					if (Parametrs[3] == LIST_HORISONTAL)
                    {
                        ListContainer.setX(ShiftNow + Scroll);
                    }
                    else
                    {
                        ListContainer.setY(ShiftNow + Scroll);
                    }

                    // ACTION_LIST_ELEMENT_MOVED carries 1 for a zero or positive accumulated
                    // scroll and 0 for a negative one; the draw positions and the window's scroll
                    // bar are then updated.
                    int Mes[] = new int[2];
					Mes[0] = MG_ENGINE.ACTION_LIST_ELEMENT_MOVED;
					Mes[1] = (Scroll < 0 ? 0 : 1);
					MG_ENGINE.AddMessage(Mes);
					CalcDrawPos();
					Window.TouchMoveScrollBar();
				}

			}
			else
            if (Parametrs[4] != 0 || Parametrs[5] != 0)
            {
                // Drag mode moves each child by the touch delta on the enabled axes; children
                // anchored with align 4 or 16 add it, others subtract it, because CalcDrawPos
                // subtracts X and Y for those anchors.
                for (int i = 0; i < ChildrenCount; i++)
                {
                    MG_OBJECT2D obj = Window.GetObject(Childrens[i]);

                    if (obj != null)
                    {
                        if (Parametrs[4] != 0)
                        {
                            if (Utility.CheckBit(obj.Align, 4))
                            {
                                obj.incX(event[0] - cTouchX);
                            }
                            else
                            {
                                obj.incX(-(event[0] - cTouchX));
                            }
                        }

                        if (Parametrs[5] != 0)
                        {
                            if (Utility.CheckBit(obj.Align, 16))
                            {
                                obj.incY(event[1] - cTouchY);
                            }
                            else
                            {
                                obj.incY(-(event[1] - cTouchY));
                            }
                        }

                        obj.CalcDrawPos();
                    }
                }

                cTouchX = event[0];
                cTouchY = event[1];
            }

		}
		catch(Exception e)
		{
			MG_LOG.Print("MG_CONTEINER: TouchMove: " + " Error: " + e.getMessage());
			return false;
		}

		return true;
	}

	@Override
	public boolean TouchUP(int []event)
	{
		try
		{
			if (MoveList)
			{
				MoveList = false;

				// Snapping happens only after a real scroll; a plain press goes straight to the
				// selection message.
				if (ScrollDistanse > SELECT_ADMISSION)
				{
					int Scroll;
					if (Parametrs[3] == LIST_HORISONTAL)
                    {
                        Scroll = ScrollX;
                    }
                    else
                    {
                        Scroll = ScrollY;
                    }

                    if (Scroll != 0)
                    {
                        // Positive offsets snap to a multiple of ListElementSize by integer
                        // division toward zero; negative ones snap one element further and are
                        // shifted by Ostatok so edges line up with the far side. With size 35,
                        // Ostatok 30 and an end offset of -50, -80 / 35 is -2, giving -3 × 35 + 30
                        // = -75.
                        if (Scroll > 0)
                        {
                            int tmp = (ShiftNow + Scroll) / ListElementSize;
                            ShiftNow = (tmp + 0) * ListElementSize;
                        }
                        else
                        {
                            int tmp = (ShiftNow + Scroll - Ostatok) / ListElementSize;
                            ShiftNow = (tmp - 1) * ListElementSize + Ostatok;
                        }
                    }

                    int            NewPos  = ShiftNow;
                    boolean InEdge = false;

                    // Targets outside the bounds are clamped: in that example -75 is below a
                    // LastElementPos of -70, so the list goes to -70 as an edge case.
                    if (Scroll > 0)
                    {
                        if (ShiftNow > StartElementPos)
                        {
                            NewPos = StartElementPos;
                            InEdge = true;
                        }
                    }
                    else if (Scroll < 0)
                    {
                        if (ShiftNow < LastElementPos)
                        {
                            NewPos = LastElementPos;
                            InEdge = true;
                        }
                    }

                    // Normal snaps use a sixth of ListElementSize as the move speed and edge
                    // returns use half, so bounce-backs settle faster.
                    if (!InEdge)
                    {
                        if (Parametrs[3] == LIST_HORISONTAL)
                        {
                            ListContainer.SetMoveTo(NewPos, 0, ListElementSize / 6);
                        }
                        else
                        {
                            ListContainer.SetMoveTo(0, NewPos, ListElementSize / 6);
                        }

                        CalcDrawPos();
                    }
                    else
                    {
                        if (Parametrs[3] == LIST_HORISONTAL)
                        {
                            ListContainer.SetMoveTo(NewPos, 0, ListElementSize / 2);
                        }
                        else
                        {
                            ListContainer.SetMoveTo(0, NewPos, ListElementSize / 2);
                        }

                        CalcDrawPos();
                    }
                }

				// Posted after every list touch, with PressListIndex (-1 after a scroll), then the
				// touch Y before X.
				int Mes[] = new int[4];
				Mes[0] = MG_ENGINE.ACTION_LIST_ELEMENT_SELECTED;
				Mes[1] = PressListIndex;
				Mes[2] = event[1];
				Mes[3] = event[0];
				MG_ENGINE.AddMessage(Mes);

			}
			else
            if (Parametrs[4] != 0 || Parametrs[5] != 0)
            {
                // The final delta since the last TouchMove is applied the same way, then the
                // shared drag flag is cleared so animations resume.
                for (int i = 0; i < ChildrenCount; i++)
                {
                    MG_OBJECT2D obj = Window.GetObject(Childrens[i]);

                    if (obj != null)
                    {
                        if (Parametrs[4] != 0)
                        {
                            if (Utility.CheckBit(obj.Align, 4))
                            {
                                obj.incX(event[0] - cTouchX);
                            }
                            else
                            {
                                obj.incX(-(event[0] - cTouchX));
                            }
                        }

                        if (Parametrs[5] != 0)
                        {
                            if (Utility.CheckBit(obj.Align, 16))
                            {
                                obj.incY(event[1] - cTouchY);
                            }
                            else
                            {
                                obj.incY(-(event[1] - cTouchY));
                            }
                        }

                        obj.CalcDrawPos();
                    }
                }

                DragListNow = false;
            }

		}
		catch(Exception e)
		{
			MG_LOG.Print("MG_CONTEINER: TouchUp: " + " Error: " + e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Current offset of ListContainer, which differs from getShift while a snap is still moving.
	 */
	public int getOffset()
	{
        if ((Parametrs[3]) == LIST_NONE || (ListContainer == null))
        {
            return 0;
        }

        if (Parametrs[3] == LIST_HORISONTAL)
        {
            return(ListContainer.getX());
        }

        return(ListContainer.getY());
    }

	/**
	 * ShiftNow is the TouchDown offset during a drag and the snap target after TouchUP.
	 */
	public int getShift()
	{
		if (Parametrs[3] != LIST_NONE)
        {
            return(ShiftNow);
        }

        return 0;
	}

	/**
	 * Places the list at Val at once and then animates it into the range between LastElementPos
	 * and StartElementPos; a Val already inside that range moves to itself.
	 */
	public void setShift(int Val)
	{
		if (Parametrs[3] != LIST_NONE && ListContainer != null)
		{
			if (Parametrs[3] == LIST_HORISONTAL)
			{
				ListContainer.setX(Val);
			}
			else
			{
				ListContainer.setY(Val);
			}

			int            NewPos  = Val;
			if (Val > StartElementPos)
            {
                NewPos = StartElementPos;
            }
            if (Val < LastElementPos)
            {
                NewPos = LastElementPos;
            }

            if (Parametrs[3] == LIST_HORISONTAL)
            {
                ListContainer.SetMoveTo(NewPos, 0, ListElementSize / 6);
            }
            else
            {
                ListContainer.SetMoveTo(0, NewPos, ListElementSize / 6);
            }

            CalcDrawPos();
		}
	}

	public short[] getChildrens()
	{
		return Childrens;
	}

	/**
	 * The count becomes the full array length, so every slot, including any -1 entries, counts as
	 * live.
	 */
	public void setChildrens(short[] Childrens)
	{
		this.Childrens = Childrens;
		this.ChildrenCount = (short)Childrens.length;
	}

	public short getChildrenCount()
	{
		return ChildrenCount;
	}

	/**
	 * Takes a byte, so counts above 127 cannot be set through this method.
	 */
	public void setChildrenCount(byte ChildrenCount)
	{
		this.ChildrenCount = ChildrenCount;
	}

	public MG_OBJECT2D getSelectListElement()
	{
		return SelectListElement;
	}

	public void setSelectListElement(MG_OBJECT2D SelectListElement)
	{
		this.SelectListElement = SelectListElement;
	}

	public int getSelectListIndex()
	{
		return SelectListIndex;
	}

	public void setSelectListIndex(int SelectListIndex)
	{
		this.SelectListIndex = SelectListIndex;
	}

	/**
	 * The list type is stored in Parametrs[3].
	 */
	public int getListType()
	{
		return Parametrs[3];
	}

	public int getStartElementPos()
	{
		return StartElementPos;
	}

	/**
	 * Setting bounds directly bypasses CalcLastElementPos; CreateList resets StartElementPos to 0
	 * and recomputes LastElementPos.
	 */
	public void setStartElementPos(int StartElementPos)
	{
		this.StartElementPos = StartElementPos;
	}

	public int getLastElementPos()
	{
		return LastElementPos;
	}

	public void setLastElementPos(int LastElementPos)
	{
		this.LastElementPos = LastElementPos;
	}
}
