/*
 * Shows a startup logo, then loads a packed binary resource file a step per frame and hands
 * textures, atlases, sprites, UI windows, scripts, sounds, fonts, values and texts to the engine's
 * subsystems. Draw drives everything: each frame it calls Loding to advance the load state
 * machine, then draws the logo while StateLogo is nonzero. Once the start data is complete, it
 * releases the logo textures and starts the engine. LoadData parses the header and must run before
 * the stage methods, because they read in turn from the shared buffer db. The sound, font and
 * value stages replace db with their own files, so the stage order is part of the format.
 */
package com.mg.engine;

import com.jalrorel.sdk.android.AppCtrl;
import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_RM;
import com.mg.engine.drivers.MG_TEXTURE;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_OBJECT2D;
import com.mg.engine.objects.MG_PROGRESSBAR;
import com.mg.engine.objects.MG_SCROLLBAR;
import com.mg.engine.objects.MG_TEXT;
import com.mg.engine.rendereffects.MG_EFFECT;
import com.mg.engine.utility.MG_DATA_BUFFER;

/**
 * A window built with the loader's ID, so it is drawn through the same Draw call as other windows.
 */
public class MG_LOADER extends MG_WINDOW {

	/**
	 * The numbers do not give the run order, which is texture, atlas, sprite, menu, script, sound,
	 * font, value, text and then complete, so FONT (16) runs after SOUND (18).
	 */
	public final static int STATE_LOAD_NONE = 0;
	public final static int STATE_LOAD_TEXTURE = 10;
	public final static int STATE_LOAD_ATLAS = 11;
	public final static int STATE_LOAD_SPRITE = 12;
	public final static int STATE_LOAD_MENU = 14;
	public final static int STATE_LOAD_SCRIPT = 15;
	public final static int STATE_LOAD_FONT = 16;
	public final static int STATE_LOAD_TEXT = 17;
	public final static int STATE_LOAD_SOUND = 18;
	public final static int STATE_LOAD_TRACK = 19;
	public final static int STATE_LOAD_VALUE = 20;
	public final static int STATE_LOAD_COMLETE = 21;

	/**
	 * Index within the current counted stage. It is compared with that stage's count and reset
	 * whenever StateLoad moves on.
	 */
	int CurElement;
	boolean LoadDataComplite;
	/**
	 * Set only by LoadDataComplite. Draw needs it true, with StateLogo at 0, before it frees the
	 * logo and starts the engine.
	 */
	boolean LoadStartDataComplite;
	int MaxScriptID;
	int MaxFontID;
	int MaxSpriteID;
	int MaxWindowID;
	int MaxAtlasID;
	int MaxSoundID;
	int MaxMusicID;
	/**
	 * Raw bytes and the read cursor shared by the stage methods. Each record is read straight
	 * after the previous one, so a field read too many or too few shifts every later record.
	 */
	byte[] data;
	MG_DATA_BUFFER db;
	int LodingLanguage;
	/**
	 * Denominator and numerator for GetLoadDataProcent.
	 */
	int ElementCount;
	int ElementLoaded;
	/**
	 * Nonzero while the logo phase runs. InitLogo sets it to 1 and ShowLogo sets it back to 0.
	 */
	int StateLogo;

	int SpriteCount;
	int MeshCount;
	int FontCount;
	int TextureCount;
	int MenuCount;
	int SoundCound;
	int MusicCount;
	int ScriptCount;
	int AtlasCount;
	int StateLoad;
	/**
	 * Header flags. A nonzero value makes the matching single-step stage load its file.
	 */
	int TextInData;
	int ValueInData;
	int SoundInData;
	int StartSpriteCount;
	int StartWindowID;
	int StartAtlasCount;
	int StartWindowCount;

	int LogoCount;
	int LogoNow;
	/**
	 * Phase of the current logo: 0 for the first fade phase, 1 for the second.
	 */
	int LogoState;
	MG_TEXTURE[] LogoTexture;
	MG_SPRITE[] LogoSprite;
	int[] LogoX;
	int[] LogoY;
	MG_EFFECT LogoFade;
	/**
	 * Result of Init, so a failed setup can be checked without catching an exception.
	 */
	boolean Workable;

	/**
	 * Any exception inside Init is logged and stored as Workable false rather than thrown.
	 */
	public MG_LOADER() {
		super(MG_CONFIG.getLoderID());
		Workable = Init();
	}

	/**
	 * StateLoad starts at NONE, so Loding does nothing until ShowLogo calls LoadData.
	 */
	private boolean Init() {
		boolean Init = false;
		try {
			LoadStartDataComplite = false;
			InitLogo();
			StateLoad = STATE_LOAD_NONE;
			Init = true;
		} catch (Exception e) {
			MG_LOG.Print("MG_LOADER: Init: Error: " + e.getMessage());
		}
		return Init;
	}

	@Override
	public boolean Draw() {
		Loding();
		if (StateLogo != 0) {
			ShowLogo();
		} else if (LoadStartDataComplite) {
			// Frees each logo texture and drops the arrays before handing control to the engine
			// with Start.
			for (int i = 0; i < LogoCount; i++) {
				MG_DRAW_DRIVER.UnloadTexture(LogoTexture[i]);
			}
			LogoTexture = null;
			LogoSprite = null;
			LogoX = null;
			LogoY = null;
			MG_ENGINE.Start();
		}
		return true;
	}

	/**
	 * Advances loading by at most one element per call, which spreads the work over frames so the
	 * logo keeps drawing. In each counted stage, an element loads only while CurElement is below
	 * the count. The stage then switches once CurElement reaches it. With TextureCount 3, calls at
	 * indexes 0, 1 and 2 load, and the third call moves to the atlas stage. With a count of 0, the
	 * first call loads nothing and switches, so an empty stage still costs one frame. Returns
	 * false only when an exception escapes a stage.
	 */
	public boolean Loding()
	{
		boolean LoadData = false;
		try {
			switch (StateLoad) {
			// TextureCount is copied from AtlasCount in LoadData, so this reads one texture ID per
			// atlas.
			case STATE_LOAD_TEXTURE:
				if (CurElement < TextureCount) {
					LoadTexture();
					ElementLoaded++;
				}
				CurElement++;
				if (CurElement >= TextureCount) {
					MG_LOG.Print("Loading texture complete ", 2);
					CurElement = StartAtlasCount;
					StateLoad = STATE_LOAD_ATLAS;
				}
				break;
			case STATE_LOAD_ATLAS:
				if (CurElement < AtlasCount) {
					LoadAtlas();
					ElementLoaded++;
				}
				CurElement++;
				if (CurElement >= AtlasCount) {
					MG_LOG.Print("Loading atlas complete ", 2);
					CurElement = StartSpriteCount;
					StateLoad = STATE_LOAD_SPRITE;
				}
				break;
			case STATE_LOAD_SPRITE:
				if (CurElement < SpriteCount) {
					LoadSprite();
					ElementLoaded++;
				}
				CurElement++;
				if (CurElement >= SpriteCount) {
					MG_LOG.Print("Loading sprite complete ", 2);

					CurElement = StartWindowCount;
					StateLoad = STATE_LOAD_MENU;
				}
				break;
			case STATE_LOAD_MENU:
				if (CurElement < MenuCount) {
					LoadMenu();
					ElementLoaded++;
				}
				CurElement++;
				if (CurElement >= MenuCount) {
					MG_LOG.Print("Loading UI complete", 2);
					// The script stage counts from 0, so the index is reset here.
					CurElement = 0;

					StateLoad = STATE_LOAD_SCRIPT;
				}
				break;
			case STATE_LOAD_SCRIPT:
				if (CurElement < ScriptCount) {
					LoadScript();
					ElementLoaded++;
				}
				CurElement++;
				if (CurElement >= ScriptCount) {
					MG_LOG.Print("Loading script complete", 2);
					// This reset to 0 is what makes LoadFont open the font file on its first call,
					// once the sound stage has run.
					CurElement = 0;
					// Goes to sound rather than font: the numeric constant order is not the run
					// order.
					StateLoad = STATE_LOAD_SOUND;
				}
				break;
			case STATE_LOAD_FONT:

				if (CurElement < FontCount) {
					LoadFont();
					ElementLoaded++;
				}
				CurElement++;
				if (CurElement >= FontCount) {
					MG_LOG.Print("Loading font complete", 2);
					// CurElement is not reset, because the value and text stages do not use it.
					StateLoad = STATE_LOAD_VALUE;
				}
				break;

			// Text, sound and value are single steps that load a whole file in one call and then
			// move on.
			case STATE_LOAD_TEXT:
				if (TextInData != 0) {
					LoadText();
					MG_LOG.Print("Loading text complete", 2);
				}
				StateLoad = STATE_LOAD_COMLETE;
				break;
			case STATE_LOAD_SOUND:
				if (SoundInData != 0) {
					LoadSound();
					MG_LOG.Print("Loading sound complete", 2);
				}
				StateLoad = STATE_LOAD_FONT;
				break;
			case STATE_LOAD_VALUE:
				if (ValueInData != 0) {
					LoadValue();
					MG_LOG.Print("Loading value complete", 2);
				}
				StateLoad = STATE_LOAD_TEXT;
				break;
			case STATE_LOAD_COMLETE:
				// LoadDataComplite sets StateLoad to NONE, so this runs only once.
				LoadDataComplite();
				
				break;
			default:
				break;
			}
			LoadData = true;
		} catch (Exception e) {
			MG_LOG.Print("MG_LOADER: Loding: Error: " + e.getMessage());
			e.printStackTrace();
		}
		return LoadData;
	}

	/**
	 * Runs after all windows are added, so the UI and level preparation sees every window. It
	 * posts the completion message and sets the flag that lets Draw start the engine.
	 */
	private void LoadDataComplite() {
		MG_ENGINE.UI.PrepareMenu();
		MG_ENGINE.Levels.PrepareLevels();
		StateLoad = STATE_LOAD_NONE;
		data = null;
		int[] Mes = { MG_ENGINE.ACTION_COMPLITE_LOADDATA };
		MG_ENGINE.AddMessage(Mes);
		LoadStartDataComplite = true;
	}

	/**
	 * Loads each logo texture from the logo path plus index, a dot, the stage and ".png", and
	 * centres it on screen with integer division. For example, on an 800-wide screen a 200-wide
	 * texture gets X = 400 - 100 = 300.
	 */
	private boolean InitLogo() {
		MG_LOG.Print("init logo ", 3);
		LogoCount = 1;
		LogoTexture = new MG_TEXTURE[LogoCount];
		LogoSprite = new MG_SPRITE[LogoCount];
		LogoX = new int[LogoCount];
		LogoY = new int[LogoCount];
		for (int i = 0; i < LogoCount; i++) {
			String PathLogo = MG_CONFIG.getPathToLogo() + i + "."
					+ MG_ENGINE.Stage + ".png";
			LogoTexture[i] = new MG_TEXTURE();
			LogoTexture[i].LoadTexture(PathLogo);
			LogoX[i] = (MG_ENGINE.WidthScreen / 2)
					- (LogoTexture[i].getRealWidth() / 2);
			LogoY[i] = (MG_ENGINE.HeightScreen / 2)
					- (LogoTexture[i].getRealHeight() / 2);
			LogoSprite[i] = new MG_SPRITE(LogoTexture[i]);
		}
		StateLogo = 1;
		LogoNow = 0;
		LogoState = 0;

		// The fade effect is optional; ShowLogo treats a null effect as a phase that ends at once.
		LogoFade = MG_CONFIG.getLogoEffect();
		if (LogoFade != null)
			LogoFade.SetAction(-1);
		return true;
	}

	/**
	 * Draws the current logo every frame, but moves forward only when getNeedWhile is false. Each
	 * logo has two phases. When phase 0 ends, loading starts (first logo only) and the effect is
	 * switched to action 0. When phase 1 ends, the next logo begins or the logo phase closes. With
	 * one logo, the order is draw, phase 0 done, LoadData, phase 1 done, then StateLogo 0. Draw
	 * then waits for LoadStartDataComplite.
	 */
	private boolean ShowLogo() {

		if (LogoCount != 0) {
			MG_DRAW_DRIVER.RenderVertex(LogoSprite[LogoNow].Vertex, 0, 1,
					LogoX[LogoNow], LogoY[LogoNow]);
			if (!AppCtrl.appcontrol.getNeedWhile()) {
				if (LogoFade != null) {
					LogoFade.Animate();
					LogoFade.Draw();
				}
				// Without a logo effect each fade phase counts as complete at once.
				if (LogoFade == null || LogoFade.isEffectComplete()) {
					if (LogoState == 0) {
						// Only the first logo starts loading, so LoadData, which resets all counts
						// and engine arrays, runs once.
						if (LogoNow == 0)
							LoadStartData();
						LogoState = 1;
						if (LogoFade != null)
							LogoFade.SetAction(0);
					} else {
						if ((LogoNow + 1) >= LogoCount) {
							StateLogo = 0;
						} else {
							if (LogoFade != null)
								LogoFade.SetAction(-1);
							LogoState = 0;
							LogoNow++;
						}
					}
				}
			}
		} else {
			// With no logos, the logo phase ends at once and loading begins in the same frame.
			StateLogo = 0;
			LoadStartData();
		}
		return true;
	}

	private void LoadStartData() {
		LoadData(MG_CONFIG.getPathToStartData());
	}

	/**
	 * Reads the file at PathToData plus the stage. The header is eleven shorts (counts and max
	 * IDs), three flag bytes and a language short. This leaves db at the first texture record. It
	 * then sizes the engine arrays and starts the texture stage at index 0.
	 */
	public boolean LoadData(String PathToData) {
		MG_LOG.Print(
				"Loading data: " + PathToData + MG_ENGINE.Stage,
				2);
		MG_RM RM = new MG_RM();
		data = RM.getData(PathToData + MG_ENGINE.Stage);
		db = new MG_DATA_BUFFER(data);
		SpriteCount = db.readShort();
		MaxSpriteID = db.readShort();
		MeshCount = db.readShort();
		FontCount = db.readShort();
		MaxFontID = db.readShort();
		AtlasCount = db.readShort();
		TextureCount = AtlasCount;
		MaxAtlasID = db.readShort();
		MenuCount = db.readShort();
		MaxWindowID = db.readShort();
		ScriptCount = db.readShort();
		MaxScriptID = db.readShort();
		TextInData = db.readByte();
		ValueInData = db.readByte();
		SoundInData = db.readByte();
		LodingLanguage = db.readShort();

		SoundCound = 0;
		MusicCount = 0;
		MaxSoundID = 0;
		MaxMusicID = 0;
		// AtlasCount is counted twice because TextureCount equals it. For example, 10 sprites, 0
		// meshes, 2 fonts, 3 atlases, 5 menus and 4 scripts give 10+0+2+3+3+5+4 = 27.
		ElementCount = SpriteCount + MeshCount + FontCount + AtlasCount
				+ TextureCount + MenuCount + ScriptCount;
		// Arrays are sized max ID + 1 so IDs index them directly; a MaxSpriteID of 49 gives 50
		// slots. The sprite count adds the new sprites to those the renderer already holds.
		MG_ENGINE.Render.InitArrayData(MaxSpriteID+1, MG_ENGINE.Render
				.getSpriteCount()
				+ SpriteCount, MeshCount, MaxFontID+1, MaxAtlasID+1);
		MG_ENGINE.UI.InitArrayData(MaxWindowID+1);
		MG_ENGINE.Script.InitArrayData(MaxScriptID+1);
		// UI and Levels are both sized by MaxWindowID + 1, because each window goes to one or the
		// other depending on its type.
		MG_ENGINE.Levels.InitArrayData(MaxWindowID+1);
		StateLoad = STATE_LOAD_TEXTURE;
		CurElement = 0;
		ElementLoaded = 0;
		return true;
	}

	/**
	 * Reads one texture ID. Failures are logged and return false, but Loding counts the element as
	 * loaded anyway.
	 */
	private boolean LoadTexture() {
		boolean Texture = false;
		try {
			int textureID = db.readShort();
			MG_LOG.Print("Loading texture ID: " + textureID, 4);
			MG_ENGINE.Render.LoadTexture(textureID);
			Texture = true;
		} catch (Exception e) {
			MG_LOG.Print("MG_LOADER: LoadTexture: " + CurElement + " Error: "
					+ e.getMessage());
			e.printStackTrace();
		}
		return Texture;
	}

	/**
	 * An atlas record is its ID, a piece count, then four shorts (x, y, width, height) per piece.
	 * The pieces are read into an atlas stored under that ID.
	 */
	private boolean LoadAtlas() {
		boolean LoadAtlas = false;
		try {
			int AtlasID = db.readShort();
			MG_LOG.Print("Loading atlas ID = " + AtlasID, 4);
			int PieceCount = db.readShort();
			
			// atlas 0 gets 47 extra hard-coded pieces
			MG_ATLAS Atlas = new MG_ATLAS(AtlasID == 0 ? PieceCount + 47
					: PieceCount);
			for (int i = 0; i < PieceCount; i++) {
				int TexX = db.readShort();
				int TexY = db.readShort();
				int TexWidth = db.readShort();
				int TexHeigth = db.readShort();
				Atlas.AddRect(TexX, TexY, TexWidth, TexHeigth);
			}
			// Added after all the file's pieces, so they follow in order after the last piece read
			// from the file.
			if (AtlasID == 0) {
				Atlas.AddRect(3, 961, 12, 14);
				Atlas.AddRect(4, 976, 8, 14);
				Atlas.AddRect(2, 991, 12, 14);
				Atlas.AddRect(3, 1008, 12, 14);

				Atlas.AddRect(19, 962, 16, 21);
				Atlas.AddRect(18, 985, 16, 21);
				Atlas.AddRect(56, 978, 15, 19);
				Atlas.AddRect(38, 968, 12, 21);
				Atlas.AddRect(42, 990, 12, 21);
				Atlas.AddRect(55, 999, 18, 21);
				Atlas.AddRect(74, 981, 17, 21);
				Atlas.AddRect(74, 962, 14, 18);
				Atlas.AddRect(74, 1003, 11, 18);
				Atlas.AddRect(54, 961, 14, 17);
				Atlas.AddRect(93, 986, 13, 18);
				Atlas.AddRect(93, 967, 13, 18);
				Atlas.AddRect(108, 965, 13, 18); 
				Atlas.AddRect(88, 1005, 14, 16);
				Atlas.AddRect(18, 1007, 21, 14);
				Atlas.AddRect(108, 985, 12, 18);
				Atlas.AddRect(111, 1004, 8, 18);
				Atlas.AddRect(123, 965, 12, 18);
				Atlas.AddRect(123, 986, 12, 16);
				Atlas.AddRect(121, 1006, 17, 13);
				Atlas.AddRect(141, 964, 21, 42);
				Atlas.AddRect(166, 960, 28, 42);
				Atlas.AddRect(197, 965, 28, 37);
				Atlas.AddRect(228, 965, 40, 30);
				Atlas.AddRect(271, 962, 14, 30); 
				Atlas.AddRect(287, 962, 20, 30);
				Atlas.AddRect(307, 961, 20, 27);
				Atlas.AddRect(330, 961, 28, 22);
				Atlas.AddRect(311, 990, 21, 32);
				Atlas.AddRect(337, 989, 15, 32);
				Atlas.AddRect(354, 988, 22, 32);
				Atlas.AddRect(366, 951, 20, 31);
				Atlas.AddRect(389, 950, 30, 23);
				Atlas.AddRect(161, 1005, 11, 17);
				Atlas.AddRect(176, 1005, 7, 17);
				Atlas.AddRect(187, 1004, 12, 17);
				Atlas.AddRect(201, 1007, 11, 16);
				Atlas.AddRect(214, 1007, 17, 12);
				Atlas.AddRect(236, 999, 11, 17);
				Atlas.AddRect(250, 999, 8, 17);
				Atlas.AddRect(274, 997, 12, 17);
				Atlas.AddRect(261, 1001, 11, 16);
				Atlas.AddRect(290, 1002, 17, 12);

				
			}
			
			
			MG_ENGINE.Render.SetAtlas(Atlas, AtlasID);
			LoadAtlas = true;
		} catch (Exception e) {
			MG_LOG.Print("MG_LOADER: LoadAtlas: " + CurElement + " Error: "
					+ e.getMessage());
			e.printStackTrace();
		}
		return LoadAtlas;
	}

	/**
	 * A sprite record is five shorts (ID, width, height, rect count, frame count), the atlas index
	 * via read, five shorts per rect, and then one byte per frame giving how many rects that frame
	 * uses.
	 */
	private boolean LoadSprite() {
		boolean Load = false;
		try {
			int spriteID = db.readShort();
			MG_LOG.Print("Loading sprite: ID=  " + spriteID, 4);
			int cWidth = db.readShort();
			int cHeigth = db.readShort();
			int RectCount = db.readShort();
			int FrameCount = db.readShort();
			MG_SPRITE Sprite = new MG_SPRITE(RectCount, FrameCount);
			Sprite.setWidth(cWidth);
			Sprite.setHeight(cHeigth);
			int AtlasIndex = db.read();
			Sprite.setAtlasIndex(AtlasIndex);
			for (int i = 0; i < RectCount; i++) {
				int PosX = db.readShort();
				int PosY = db.readShort();
				int Width = db.readShort();
				int Heigth = db.readShort();
				int TextureIndex = db.readShort();
				Sprite.AddRect(PosX, PosY, Width, Heigth, TextureIndex);
			}
			for (int i = 0; i < FrameCount; i++) {
				int RectInFrame = db.readByte();
				Sprite.AddFrameData(RectInFrame);
			}
			MG_ENGINE.Render.SetSprite(Sprite, spriteID);
			Load = true;
		} catch (Exception e) {
			MG_LOG.Print("MG_LOADER: LoadSprite: " + CurElement + " Error: "
					+ e.getMessage());
			e.printStackTrace();
		}
		return Load;
	}

	/**
	 * Fills the window already registered under WinID. The stored width and height are read but
	 * replaced by the screen size; they appear only in the log. Each window is then added to UI or
	 * Levels.
	 */
	private boolean LoadMenu() {
		boolean LoadMenu = false;
		try {
			short WinID = db.readShort();
			MG_LOG.Print("Loading UI menu WinID=" + WinID + " WinCount: "
					+ CurElement, 4);
			short WinType = db.readShort();
			short WinObjectCount = db.readShort();
			MG_WINDOW win = MG_WINDOW.GetWindow(WinID);
			win.ObjectsCount = WinObjectCount;
			short WinWidth = db.readShort();
			short WinHeight = db.readShort();
			short MaxObjectWin = db.readShort();
			int[] WinScript = db.readIntArray();
			win.setScriptID(WinScript);
			win.setWidth(MG_ENGINE.WidthScreen);
			win.setHeight(MG_ENGINE.HeightScreen);

			short WinChildCount = db.readShort();
			short[] WinChild = new short[WinChildCount];
			for (int i = 0; i < WinChildCount; i++) {
				WinChild[i] = db.readShort();
				win.Container.setChildrens(WinChild);
			}

			MG_LOG.Print("menu Width: " + WinWidth + " Height: " + WinHeight
					+ " ObjectCount: " + WinObjectCount, 3);
			// Objects is sized by MaxObjectWin and indexed by slot, so empty slots stay null.
			if (WinObjectCount > 0) {
				win.Objects = new MG_OBJECT2D[MaxObjectWin];
				short ElementType;
				int j = 0;
				
				// slots of type -1 are empty and hold no further data
				for (int i = 0; j < WinObjectCount && i < MaxObjectWin; i++) {
					ElementType = db.readShort();
					
					if (ElementType != -1)
					{
						j++;
					MG_OBJECT2D Obj = null;
					// Every non-empty slot starts with this common header: IDs, a visibility byte,
					// geometry, pivot and an align byte.
					short ObjID = db.readShort();
					short ParentID = db.readShort();
					boolean Visible=db.readByte() != 0 ? true :false;
					short X = db.readShort();
					short Y = db.readShort();
					short Width = db.readShort();
					short Height = db.readShort();
					short PivotX = db.readShort();
					short PivotY = db.readShort();
					byte Align = db.readByte();

					// Type 0 is a container, 1 an animation, 2 a button, 3 text, 4 a progress bar
					// and 5 a scroll bar. Any other type reads nothing more here and leaves Obj
					// null.
					switch (ElementType) {
					case 0: {
						
						Obj = new MG_CONTAINER(win, ObjID, ParentID, X, Y,
								Width, Height, PivotX, PivotY, Align, Visible,
								null);
						short ChildrenCount = db.readShort();
						short[] ChildrenID = new short[ChildrenCount];
						for (int k = 0; k < ChildrenCount; k++) {
							ChildrenID[k] = db.readShort();
						}
						((MG_CONTAINER) Obj).setChildrens(ChildrenID);

						break;
					}
					case 1: {
						int AnmIndex = db.readShort();
						// The sprite stage runs before the menu stage, so sprite IDs referenced
						// here are already registered.
						MG_SPRITE sSprite = MG_ENGINE.Render.GetSprite(AnmIndex);
						Obj = new MG_ANIMATION(win, ObjID, ParentID, X, Y,
								Width, Height, PivotX, PivotY, Align, Visible,
								sSprite);
						break;
					}
					case 2: {
						int AnmIndex = db.readShort();
						MG_SPRITE sSprite = MG_ENGINE.Render.GetSprite(AnmIndex);
						Obj = new MG_BUTTON(win, ObjID, ParentID, X, Y, Width,
								Height, PivotX, PivotY, Align, Visible, sSprite);
						// A button reads its position before its state frames; a progress bar
						// (type 4) reads them after. The reads must follow each type's own field
						// order.
						short cPosX = db.readShort();
						short cPosY = db.readShort();
						byte[] cStateFrame = db.readArray();
						int cType = db.readByte();
						short[] cActiveArea = db.readShortArray();
						int cActiveAreaType = db.readByte();
						((MG_BUTTON) Obj).AddButtonData(cStateFrame, cType,
								cActiveArea, cActiveAreaType, cPosX, cPosY);
						short cFontID = db.readShort();
						short cAlign = db.readShort();
						short cPointX1 = db.readShort();
						short cPointY1 = db.readShort();
						short cPointX2 = db.readShort();
						short cPointY2 = db.readShort();
						short cWidthMin = db.readShort();
						short cWidthMax = db.readShort();
						short cPaddingLeft = db.readShort();
						short cPaddingRight = db.readShort();
						short cStepSize = db.readShort();
						((MG_BUTTON) Obj).AddButtonTextData(cFontID, cAlign,
								cPointX1, cPointY1, cPointX2, cPointY2,
								cWidthMin, cWidthMax, cPaddingLeft,
								cPaddingRight, cStepSize);

						break;
					}
					case 3: {
						Obj = new MG_TEXT(win, ObjID, ParentID, X, Y, Width,
								Height, PivotX, PivotY, Align, Visible);
						break;
					}
					case 4: {
						int AnmIndex = db.readShort();
						MG_SPRITE sSprite = MG_ENGINE.Render.GetSprite(AnmIndex);
						Obj = new MG_PROGRESSBAR(win, ObjID, ParentID, X, Y,
								Width, Height, PivotX, PivotY, Align, Visible,
								sSprite);
						byte[] cStateFrame = db.readArray();
						byte cType = db.readByte();
						short cPosX = db.readShort();
						short cPosY = db.readShort();
						((MG_PROGRESSBAR) Obj).AddProgressBarData(cStateFrame,
								cType, cPosX, cPosY);
						break;
					}
					case 5: {
						// The optional progress bar and button each sit behind a flag byte and
						// share the scroll bar's ID and geometry. They go to the scroll bar rather
						// than into Objects, and stay null when their flag is 0.
						MG_PROGRESSBAR Prb = null;
						MG_BUTTON Btn = null;

						int HasProgressBar = db.readByte();
						if (HasProgressBar != 0) {
							int AnmIndex = db.readShort();
							MG_SPRITE sSprite = MG_ENGINE.Render
									.GetSprite(AnmIndex);
							Prb = new MG_PROGRESSBAR(win, ObjID, ParentID, X,
									Y, Width, Height, PivotX, PivotY, Align,
									Visible, sSprite);
							byte[] cStateFrame = db.readArray();
							byte cType = db.readByte();
							short cPosX = db.readShort();
							short cPosY = db.readShort();
							Prb.AddProgressBarData(cStateFrame, cType, cPosX,
									cPosY);
						}
						int HasButton = db.readByte();
						if (HasButton != 0) {
							int AnmIndex = db.readShort();
							MG_SPRITE sSprite = MG_ENGINE.Render
									.GetSprite(AnmIndex);
							Btn = new MG_BUTTON(win, ObjID, ParentID, X, Y,
									Width, Height, PivotX, PivotY, Align,
									Visible, sSprite);
							short cPosX = db.readShort();
							short cPosY = db.readShort();
							byte[] cStateFrame = db.readArray();
							int cType = db.readByte();
							short[] cActiveArea = db.readShortArray();
							int cActiveAreaType = db.readByte();
							Btn.AddButtonData(cStateFrame, cType, cActiveArea,
									cActiveAreaType, cPosX, cPosY);
							short cFontID = db.readShort();
							short cAlign = db.readShort();
							short cPointX1 = db.readShort();
							short cPointY1 = db.readShort();
							short cPointX2 = db.readShort();
							short cPointY2 = db.readShort();
							short cWidthMin = db.readShort();
							short cWidthMax = db.readShort();
							short cPaddingLeft = db.readShort();
							short cPaddingRight = db.readShort();
							short cStepSize = db.readShort();
							Btn.AddButtonTextData(cFontID, cAlign, cPointX1,
									cPointY1, cPointX2, cPointY2, cWidthMin,
									cWidthMax, cPaddingLeft, cPaddingRight,
									cStepSize);
						}
						Obj = new MG_SCROLLBAR(win, ObjID, ParentID, X, Y,
								Width, Height, PivotX, PivotY, Align, Visible);
						byte cType = db.readByte();
						short cPosX = db.readShort();
						short cPosY = db.readShort();
						short cPosBtnX = db.readShort();
						short cPosBtnY = db.readShort();
						short cPathLength = db.readShort();
						((MG_SCROLLBAR) Obj).AddScrollBarData(cType, cPosX,
								cPosY, cPosBtnX, cPosBtnY, cPathLength, Prb,
								Btn);

						break;
					}
					default:
						break;
					}
					// This parameter array is read for every non-empty slot, whatever its type.
					int[] parametrs = db.readIntArray();
					if (Obj != null) {
						Obj.setParametrs(parametrs);
					}

					MG_LOG.Print("AddElement: " + i, 9);
					
					
					win.Objects[i] = Obj;
					}
				}
			}
			// A nonzero type registers the window with UI; 0 registers it with Levels.
			if (WinType != 0)
				MG_ENGINE.UI.AddWindow(WinID, win);
			else
				MG_ENGINE.Levels.AddWindow(WinID, win);
			LoadMenu = true;
		} catch (Exception e) {
			MG_LOG.Print("MG_LOADER: LoadMenu: " + CurElement
					+ " Error: " + e.getMessage());
			e.printStackTrace();
		}
		return LoadMenu;
	}

	/**
	 * Replaces db with the value file (the value path plus the stage). A short count is followed
	 * by that many ints, which become MG_ENGINE.Value.
	 */
	public boolean LoadValue() {
		boolean LoadValue = false;
		try {
			data = null;
			db = null;
			MG_RM RM = new MG_RM();
			data = RM.getData(MG_CONFIG.getPathToValue() + MG_ENGINE.Stage);
			db = new MG_DATA_BUFFER(data);
			int ValueCount = db.readShort();
			int[] cValue = new int[ValueCount];
			for (int i = 0; i < ValueCount; i++) {
				cValue[i] = db.readInt();
			}
			MG_ENGINE.Value = cValue;
			LoadValue = true;
		} catch (Exception e) {
			MG_LOG.Print("MG_LOADER: LoadValue: Error: " + e.getMessage());

			e.printStackTrace();
		}
		return LoadValue;
	}

	/**
	 * On the first call (CurElement 0) db is switched to the font file; later calls go on from
	 * where the last font ended. A font record is seven shorts, then five shorts per char.
	 */
	private boolean LoadFont() {
		try {
			if (CurElement == 0) {
				data = null;
				db = null;
				MG_RM RM = new MG_RM();
				data = RM.getData(MG_CONFIG.getPathToFont() + MG_ENGINE.Stage);
				db = new MG_DATA_BUFFER(data);
			}

			short cFontID = db.readShort();
			MG_LOG.Print("Loading font ID=" + cFontID + " Count: " + CurElement,
					4);

			short cFontHeight = db.readShort();
			short cBaseLine = db.readShort();
			short cLetterDistance = db.readShort();
			short cWordDistance = db.readShort();
			short cAtlasIndex = db.readShort();
			short cCharCount = db.readShort();
			// number of hard-coded chars appended to some fonts below
			byte ExtraCharCount=0;
			switch (cFontID) {
			case 0:
				ExtraCharCount=3;
				break;
			case 1:
				ExtraCharCount=14;
				break;
			case 5:
				ExtraCharCount=4;
				break;
			case 6:
				ExtraCharCount=3;
				break;
			case 7:
				ExtraCharCount=3;
				break;
			case 9:
				ExtraCharCount=4;
				break;
			case 10:
				ExtraCharCount=4;
				break;
			case 12:
				ExtraCharCount=4;
				break;
			case 13:
				ExtraCharCount=4;
				break;

			default:
				
				break;
			}
			

			MG_FONT Font = new MG_FONT((short) (cCharCount+ExtraCharCount));
			Font.AddFontData(cFontHeight, cBaseLine, cLetterDistance,
					cWordDistance, cAtlasIndex);
			for (int i = 0; i < cCharCount; i++) {
				short cBaseLineShift = db.readShort();
				short cShiftLeft = db.readShort();
				short cShiftRight = db.readShort();
				short cTextureIndex = db.readShort();
				short cUtfCode = db.readShort();
				Font.AddFontChar(cUtfCode, cTextureIndex, cShiftLeft,
						cShiftRight, cBaseLineShift);
			}
			// These chars are added after the file's chars; fonts 5 and 10 use the same texture
			// indices.
			switch (cFontID) {
			case 0:
				Font.AddFontChar((short)226, (short)1834, (short)0, (short)0, (short)0);
				Font.AddFontChar((short)238, (short)1835, (short)0, (short)0, (short)0);
				Font.AddFontChar((short)251, (short)1836, (short)0, (short)0, (short)0);
				break;
			case 1:
				Font.AddFontChar((short)193, (short)1838, (short)0, (short)0, (short)1);
				Font.AddFontChar((short)195, (short)1839, (short)0, (short)0, (short)1);
				Font.AddFontChar((short)199, (short)1840, (short)0, (short)0, (short)4);
				Font.AddFontChar((short)200, (short)1841, (short)0, (short)0, (short)1);
				Font.AddFontChar((short)201, (short)1842, (short)0, (short)0, (short)1);
				Font.AddFontChar((short)212, (short)1843, (short)0, (short)0, (short)1);
				Font.AddFontChar((short)220, (short)1844, (short)0, (short)0, (short)1);
				Font.AddFontChar((short)226, (short)1845, (short)0, (short)0, (short)1);

				Font.AddFontChar((short)238, (short)1846, (short)0, (short)0, (short)1);
				Font.AddFontChar((short)245, (short)1847, (short)0, (short)0, (short)1);
				Font.AddFontChar((short)249, (short)1848, (short)0, (short)0, (short)1);

				Font.AddFontChar((short)250, (short)1849, (short)0, (short)0, (short)1);
				Font.AddFontChar((short)251, (short)1850, (short)0, (short)0, (short)1);

				Font.AddFontChar((short)339, (short)1852, (short)0, (short)0, (short)1);
				
				break;
			case 5:
				Font.AddFontChar((short)226, (short)1853, (short)0, (short)0, (short)0);
				Font.AddFontChar((short)238, (short)1854, (short)0, (short)0, (short)0);
				Font.AddFontChar((short)251, (short)1855, (short)0, (short)0, (short)0);
				Font.AddFontChar((short)339, (short)1857, (short)0, (short)0, (short)0);
				break;
			case 6:
				Font.AddFontChar((short)238, (short)1858, (short)0, (short)0, (short)0);
				Font.AddFontChar((short)251, (short)1859, (short)0, (short)0, (short)0);
				Font.AddFontChar((short)339, (short)1861, (short)0, (short)0, (short)0);
				break;
			case 7:
				Font.AddFontChar((short)238, (short)1862, (short)0, (short)0, (short)0);
				Font.AddFontChar((short)251, (short)1863, (short)0, (short)0, (short)0);
				Font.AddFontChar((short)339, (short)1865, (short)0, (short)0, (short)0);
				
				break;
			case 9:
				Font.AddFontChar((short)226, (short)1866, (short)0, (short)0, (short)0);
				Font.AddFontChar((short)238, (short)1867, (short)0, (short)0, (short)0);
				Font.AddFontChar((short)251, (short)1868, (short)0, (short)0, (short)0);
				Font.AddFontChar((short)339, (short)1870, (short)0, (short)0, (short)0);
				break;
			case 10:
				Font.AddFontChar((short)226, (short)1853, (short)0, (short)0, (short)0);
				Font.AddFontChar((short)238, (short)1854, (short)0, (short)0, (short)0);
				Font.AddFontChar((short)251, (short)1855, (short)0, (short)0, (short)0);
				Font.AddFontChar((short)339, (short)1857, (short)0, (short)0, (short)0);
				break;
			case 12:
				Font.AddFontChar((short)226, (short)1871, (short)0, (short)0, (short)0);
				Font.AddFontChar((short)238, (short)1872, (short)0, (short)0, (short)0);
				Font.AddFontChar((short)251, (short)1873, (short)0, (short)0, (short)0);
				Font.AddFontChar((short)339, (short)1875, (short)0, (short)0, (short)0);
				break;
			case 13:
				Font.AddFontChar((short)226, (short)1876, (short)0, (short)0, (short)0);
				Font.AddFontChar((short)238, (short)1877, (short)0, (short)0, (short)0);
				Font.AddFontChar((short)251, (short)1878, (short)0, (short)0, (short)0);
				Font.AddFontChar((short)339, (short)1880, (short)0, (short)0, (short)0);
				break;

			default:
				
				break;
			}
			
			// Runs after the extra chars are added, so prepare sees the full set.
			Font.prepare();
			MG_ENGINE.Render.SetFont(Font, cFontID);

		} catch (Exception e) {
			MG_LOG.Print("MG_LOADER: LoadFont: " + CurElement + " Error: "
					+ e.getMessage());
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Reads the language's text file and parses it. LEN_TEXT gives the count, and keys T0 up to
	 * T(count-1) are stored in order; LEN_TEXT 3 stores T0, T1 and T2. A failed parse or a count
	 * of 0 stores nothing, yet it still returns true. An exception is logged and then the engine
	 * is started directly.
	 */
	public boolean LoadText() {
		boolean LoadText = false;
		try {
			MG_LOG.Print("Loading text in language: " + MG_ENGINE.getLanguage(),
					3);
			data = null;
			db = null;
			MG_RM RM = new MG_RM();
			RM.getText(MG_CONFIG.getPathToText() + MG_ENGINE.getLanguage()
					+ ".txt");
			if (RM.ParseText()) {
				int TextCount = 0;
				TextCount = RM.getProperty("LEN_TEXT", 0);
				if (TextCount > 0) {
					MG_ENGINE.InitArrayData(TextCount);
					for (int i = 0; i < TextCount; i++) {
						MG_ENGINE.setTexts(RM.getProperty("T"
								+ (new Integer(i)).toString()));
					}
				}
			}
			data = null;
			db = null;
			LoadText = true;
		} catch (Exception e) {
			MG_LOG.Print("MG_LOADER: LoadText in lang= " + LodingLanguage
					+ " Error: " + e.getMessage());
			e.printStackTrace();
			MG_ENGINE.Start();
		}
		return LoadText;
	}

	/**
	 * A script record is its ID and an instruction count, then for each instruction a type short,
	 * a parameter count short and that many ints.
	 */
	private boolean LoadScript() {
		boolean LoadScript = false;

		try {
			short ScriptID = db.readShort();
			MG_LOG.Print("Loading script ID=" + ScriptID + " Count: "
					+ CurElement, 4);
			short InstructionCount = db.readShort();
			MG_SCRIPT Script = new MG_SCRIPT(ScriptID);
			Script.InitArrayData(InstructionCount);
			for (int i = 0; i < InstructionCount; i++) {
				short ActiveType = db.readShort();
				short ActionParametrsCount = db.readShort();
				int[] ActionParametrs = new int[ActionParametrsCount];
				for (int j = 0; j < ActionParametrsCount; j++) {
					ActionParametrs[j] = db.readInt();
				}
				Script.AddInstruction(ActiveType, ActionParametrsCount,
						ActionParametrs);
			}
			MG_ENGINE.Script.AddScript(ScriptID, Script);

			LoadScript = true;

		} catch (Exception e) {
			MG_LOG.Print("MG_LOADER: LoadScript: " + CurElement + " Error: "
					+ e.getMessage());
			e.printStackTrace();
		}
		return LoadScript;
	}

	/**
	 * Unlike the other files, the sound path has no stage suffix. The header gives sound count,
	 * music count and the two max IDs as shorts. Each entry is an int ID, a string name, then
	 * priority and repeat shorts. PostLoad runs after both lists.
	 */
	public boolean LoadSound() {
		boolean Load = false;
		try {
			MG_LOG.Print("Loading sounds ", 4);
			data = null;
			db = null;
			MG_RM RM = new MG_RM();
			data = RM.getData(MG_CONFIG.getPathToSound());
			db = new MG_DATA_BUFFER(data);

			SoundCound = db.readShort();
			MusicCount = db.readShort();
			MaxSoundID = db.readShort();
			MaxMusicID = db.readShort();

			MG_LOG.Print("SoundCound: " + SoundCound, 4);
			MG_LOG.Print("MusicCount: " + MusicCount, 4);

			MG_ENGINE.Sound.InitArrayData(MaxSoundID, SoundCound, MaxMusicID,
					MusicCount);

			for (int i = 0; i < SoundCound; i++) {
				int sID = db.readInt();
				String sName = db.readString();
				int sPriority = db.readShort();
				int sRepeate = db.readShort();
				MG_LOG.Print("Loading sounds ID = " + sID, 5);
				MG_ENGINE.Sound.LoadSound(sID, sName, sPriority, sRepeate);
			}
			for (int i = 0; i < MusicCount; i++) {
				int sID = db.readInt();
				String sName = db.readString();
				int sPriority = db.readShort();
				int sRepeate = db.readShort();
				MG_LOG.Print("Loading musics ID = " + sID, 5);
				MG_ENGINE.Sound.LoadMusic(sID, sName, sPriority, sRepeate);
			}
			MG_ENGINE.Sound.PostLoad();
			Load = true;
		} catch (Exception e) {
			MG_LOG.Print("MG_LOADER: LoadSound: Error: " + e.getMessage());
			e.printStackTrace();
		}
		return Load;
	}

	/**
	 * Integer percentage: 9 of 27 gives 900 / 27 = 33. It returns 0 before LoadData sets
	 * ElementCount.
	 */
	public int GetLoadDataProcent() {
		return ElementCount == 0 ? 0 : (100 * ElementLoaded) / ElementCount;
	}

	public boolean isWorkable() {
		return Workable;
	}

	public void setWorkable(boolean workable) {
		Workable = workable;
	}

	public MG_EFFECT getLogoFade() {
		return LogoFade;
	}

	/**
	 * An effect set after InitLogo does not get the SetAction(-1) call that InitLogo gives its own
	 * effect.
	 */
	public void setLogoFade(MG_EFFECT logoFade) {
		LogoFade = logoFade;
	}

}
