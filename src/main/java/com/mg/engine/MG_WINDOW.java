/*
 * Implements a screen window that keeps its 2D objects in a slot array indexed by object ID and
 * draws them through a root container. The engine drives the window through the Base methods
 * (StartOnceBase, DoFrameBase, ProcessBase, DrawBase, PrepareBase). Each does shared work, and all
 * but PrepareBase then call an overridable hook. A touch-down picks the object under the pointer,
 * and that object gets the later move and release events. MoveTo sets a target scroll offset that
 * each frame steps toward, and reaching it posts ACTION_MOVETO_END. A list built by UseWindowList
 * can get a scroll bar from UseScrollList; its thumb follows the list offset every frame and hides
 * a few frames after a move ends.
 */
package com.mg.engine;

import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_OBJECT;
import com.mg.engine.objects.MG_OBJECT2D;
import com.mg.engine.objects.MG_TEST_OBJECT;

public class MG_WINDOW {

    /**
     * When true, DrawBase draws the engine FPS counter on top of every window.
     */
    public static boolean isFPS = false;
    /**
     * Static scratch object shared by all windows, created by the first constructor call;
     * PerformTouchDown reads the hit object from its Object field.
     */
    protected static MG_TEST_OBJECT tObject;
    /**
     * An object's ID is its index here; RemoveObject leaves null holes, and AddObject fills the
     * first hole before growing the array by one.
     */
    protected MG_OBJECT2D[] Objects;     // массив объектов окна
    protected int ID; // ID огна
    protected MG_WINDOW Parent; // предок огна
    /**
     * Set on each touch-down and kept through moves and release until the next touch-down.
     */
    protected MG_OBJECT2D PressedObject; // указатель на нажатый виджет
    /**
     * Counts the non-null slots, not the array length; StartOnceBase and PrepareBase stop after
     * visiting this many non-null entries, so it must match them.
     */
    protected short ObjectsCount; // количество объектов
    protected MG_CONTAINER Container; // куда за кидываем объекты на экран
    /**
     * Indices 0 and 1 hold the origin and 2 and 3 the size; it starts as the full screen and
     * bounds scroll offsets in MoveTo and setOffsetX/Y.
     */
    protected int[] ClientRectangle; // прямоугольник предлелов видимой области 
    protected boolean MoveToNow; // флаг, что мы выполняем пермещение
    protected int MoveToSpeed; // скорость перемещения 
    protected int MoveToX; // позиция X к которой вычислять
    protected int MoveToY; // позиция Y к которой вычислять
    protected MG_CONTAINER CntBase; // добовляем список на основе CntBase
    protected MG_CONTAINER CntElement; // в CntElement - заполняем все данными
    /**
     * Number of list items; UseScrollList multiplies it by the item size to get the scrollable
     * length, and zero leaves the scroll bar off.
     */
    protected int ContainerCount; // сколько NODE нужно для хранения данных
    /**
     * Scroll bar container, hidden by UseScrollList and shown again by TouchMoveScrollBar.
     */
    protected MG_CONTAINER progressList;
    /**
     * Thumb animation whose X or Y DoFrameScrollBar sets from the list offset.
     */
    protected MG_ANIMATION progressListPercent;
    protected boolean ModalMode; // флаг, открыто ли окно в модальном режиме.
    /**
     * Clones taken by RememberState; RestoreState installs this array itself as Objects.
     */
    protected MG_OBJECT2D[] RememberObjects;
    protected short RememberObjectsCount;
    protected MG_CONTAINER RememberContainer;
    /**
     * Index 0 is activated by OnShow, so setScriptID must be called before the window is shown.
     */
    protected int[] ScriptID; // скрипты окна, [0] - при отображении окна
    protected boolean Once; // флаг, вызван ли StartOnce? (отрабатывает только один раз)
    protected boolean HasRememberState;
    protected boolean UsingList;     // флаг, используется ли список
    protected boolean UsingListScroll;
    protected boolean closeOnBackPressed;
    /**
     * Current scroll offsets; setOffsetX/Y place the root container at their negatives.
     */
    private int OffsetX;
    private int OffsetY; // смещение в пикселях
    /**
     * Frames left before the scroll bar hides; -1 means no countdown is running.
     */
    private int delay = -1;
    /**
     * Scroll geometry along the list axis: track length, one item's size, all items' size and
     * thumb length.
     */
    private int innerSize;
    private int itemSize;
    private int listSize;
    private int progressListSize;

    /**
     * Every window starts with an empty slot array and a root container with ID -3, which is the
     * ID that GetObject maps back to that container.
     */
    public MG_WINDOW(int cID) {
        if (tObject == null) {
            tObject = new MG_TEST_OBJECT();
        }
        ID = cID;
        Objects = null;
        PressedObject = null;
        ObjectsCount = 0;
        Container = new MG_CONTAINER(this, -3, -1, 0, 0);
        Once = false;
        ClientRectangle = new int[4];
        ClientRectangle[0] = 0;
        ClientRectangle[1] = 0;
        ClientRectangle[2] = MG_ENGINE.WidthScreen;
        ClientRectangle[3] = MG_ENGINE.HeightScreen;
        this.MoveToNow = false;
        this.HasRememberState = false;
        UsingList = false;
        UsingListScroll = false;
        CntBase = null;
        CntElement = null;
        ContainerCount = 0;
        progressList = null;
        progressListPercent = null;
    }

    /**
     * MG_CONFIG can supply a subclass instance for this ID; a plain window is built only when it
     * returns null.
     */
    public static MG_WINDOW GetWindow(int WinID) {
        MG_WINDOW win = null;
        win = MG_CONFIG.GetOverloadWindow(WinID);
        if (win == null) {
            win = new MG_WINDOW(WinID);
        }
        return win;
    }

    /**
     * -1 yields null, -3 the root container, and any other value indexes Objects directly, so a
     * removed slot gives null and an out-of-range ID throws ArrayIndexOutOfBoundsException.
     */
    public MG_OBJECT2D GetObject(int ID) {
        return (ID == -1)
                ? null
                : (ID == -3) ? Container : Objects[ID];
    }

    /**
     * Example: with slots [a, null, c] the new object gets ID 1; with three full slots the array
     * grows to four and the new object gets ID 3. The ID is written into the object before it is
     * stored, and any exception is logged and reported as -1.
     */
    public int AddObject(MG_OBJECT2D obj) {
        int newID = -1;
        try {
            if (Objects != null) {
                for (int i = 0; i < Objects.length && newID == -1; i++) {
                    if (Objects[i] == null) {
                        newID = i;
                    }
                }
            }
            if (newID == -1) {
                MG_OBJECT2D[] tmp = new MG_OBJECT2D[(Objects == null ? 0 : Objects.length) + 1];
                if (Objects != null) {
                    // No hole was found, so every slot is full and ObjectsCount equals the array
                    // length as long as the count is kept in step.
                    System.arraycopy(Objects, 0, tmp, 0, ObjectsCount);
                }
                Objects = tmp;
                newID = ObjectsCount;
            }
            obj.setID((short) newID);
            Objects[newID] = obj;
            ObjectsCount++;
        } catch (Exception e) {
            MG_LOG.Print("MG_WINDOW: AddObject: Error: " + e.getMessage());
            newID = -1;
        }

        return (newID);
    }

    /**
     * Adds to the root container's child list, which is separate from the Objects slot array;
     * registering an object does not add it here.
     */
    public boolean AddObjectToDrawList(MG_OBJECT2D obj) {

        return (Container.ChildrenAdd(obj));

    }

    public boolean RemoveObjectAtDrawList(int ID) {

        return (Container.ChildrenRemove(ID));

    }

    public int ExistObjectAtDrawList(int ID) {

        return (Container.ChildrenExist(ID));

    }

    /**
     * Frees the slot for reuse by AddObject; the count drops only if the slot was occupied, so
     * removing an ID twice does not undercount. The object stays in the draw list.
     */
    public void RemoveObject(int ID) {
        if (Objects[ID] != null) {
            ObjectsCount--;
        }
        Objects[ID] = null;
    }

    /**
     * Only events whose third field is 0 are handled; the root container searches for the hit
     * object, and the result is that object's TouchDown answer, or false if nothing was hit.
     */
    public boolean PerformTouchDown(int[][] event) {
        boolean result = false;
        try {
            if (event[0][2] == 0) {//mouse down only
                // Cleared first so that a touch on empty space does not leave the previous object
                // pressed.
                PressedObject = null;
                Container.GetPressedObject(event[0], tObject);
                PressedObject = tObject.Object;
                if (PressedObject != null) {
                    result = PressedObject.TouchDown(event[0]);
                }
            }
        } catch (Exception e) {
            MG_LOG.Print("MG_WINDOW: PerformTouchDown: Error: " + e.getMessage());
        }
        return result;
    }

    /**
     * Forwards the move to the object pressed at touch-down; the result is true unless forwarding
     * throws.
     */
    public boolean PerformTouchMove(int[][] event) {
        boolean result = false;
        try {
            if (PressedObject != null) {
                PressedObject.TouchMove(event[0]);
            }
            // всегда возвращаем TRUE -так-как если движение мыши, 
            // значит кнопка нажата
            result = true;
        } catch (Exception e) {
            MG_LOG.Print("MG_WINDOW: PerformTouchMove: Error: " + e.getMessage());
        }
        return result;
    }

    /**
     * PressedObject is not cleared here, so it keeps receiving moves until the next touch-down
     * replaces it.
     */
    public boolean PerformTouchUp(int[][] event) {
        boolean result = false;
        try {
            if (event[0][2] == 0) {//mouse up only
                if (PressedObject != null) {
                    PressedObject.TouchUP(event[0]);
                }
                result = true; // всегда возвращаем TRUE -так-как если отпущена мышь, значит она нажата
            }
        } catch (Exception e) {
            MG_LOG.Print("MG_WINDOW: PerformTouchUp: Error: " + e.getMessage());
        }
        return result;
    }

    /**
     * Key 19 closes the window with result -1 only when closeOnBackPressed is set, and Close(-1)
     * acts only if this window is the modal one. Every key reports handled.
     */
    public boolean PerformKeyDown(int KeyCode) {
        switch (KeyCode) {
            case 19:
                if (closeOnBackPressed) {
                    Close(-1);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public boolean PerformKeyUp(int KeyCode) {
        return true;
    }

    /**
     * Runs once per window: each registered object's StartOnce is called first and then the
     * window's own hook. If an object throws, Once stays false, so the next call repeats the whole
     * pass, including objects that already ran.
     */
    public boolean StartOnceBase() {
        boolean result = false;
        try {
            if (!Once) {
                // выполняем метод StartOnce для всех дочерних объектов
                MG_OBJECT2D Obj;
                for (int count = 0, i = 0; count < ObjectsCount; i++) {
                    Obj = Objects[i];
                    if (Obj != null) {
                        Obj.StartOnce();
                        count++;
                    }
                }
                // Set before the hook runs, so a hook that throws is not retried.
                Once = true;
                StartOnce();
                result = true;
            }
        } catch (Exception e) {
            MG_LOG.Print("MG_WINDOW: StartOnce: Error: " + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    public boolean StartOnce() {
        return true;
    }

    /**
     * Draw runs before the root container draws its children and DrawPost after it; any exception
     * is logged and reported as false.
     */
    public boolean DrawBase() {
        try {
            Draw();
            Container.Draw();
            DrawPost();
            if (isFPS) {
                // Drawn at the fixed position 600, 10 on every window while isFPS is set.
                String fpsText = "FPS: " + Integer.toString(MG_ENGINE.FPS);
                MG_ENGINE.Render.DrawText(fpsText,
                        7,
                        600, 10,
                        1000, 1000,
                        0,
                        1000, 1000,
                        1000);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MG_LOG.Print("MG_WINDOW: DrawBase: ID=" + this.ID + " Error: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Per-frame order: container animations, then one scroll step toward the MoveTo target, then
     * the scroll bar thumb, and finally the DoFrame hook.
     */
    public boolean DoFrameBase() {
        boolean result;
        try {
            Container.Animate();
            if (MoveToNow) {
                CalculateNewPos();
            }
            if (UsingListScroll) {

                DoFrameScrollBar();
            }
            result = DoFrame();
        } catch (Exception e) {
            MG_LOG.Print("MG_WINDOW: DoFrameBase: ID=" + this.ID + " Error: " + e.getMessage());
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * While a scroll bar is active, each ACTION_MOVETO_END in the batch starts the hide countdown.
     * Process is then called even when Messages is null.
     */
    public boolean ProcessBase(int[][] Messages, int MessagesCount) {
        if (UsingListScroll) {
            if (Messages != null) {
                for (int i = 0; i < MessagesCount; i++) {
                    switch (Messages[i][0]) {
                        case MG_ENGINE.ACTION_MOVETO_END:
                            ScrollBarSetDelay();
                            break;
                    }
                }
            }
        }
        return Process(Messages, MessagesCount);
    }

    /**
     * Overridable hooks whose defaults do nothing and return true; nothing in this class calls
     * Prepare.
     */
    public boolean Draw() {
        return true;
    }

    public boolean DrawPost() {
        return true;
    }

    public boolean DoFrame() {
        return true;
    }

    public boolean Process(int[][] Messages, int MessagesCount) {
        return true;
    }

    public boolean Prepare() {
        return true;
    }

    /**
     * Computes draw positions through the root container, then runs PrepareButton on every
     * registered button; it relies on ObjectsCount matching the non-null slots.
     */
    public boolean PrepareBase() {
        Container.CalcDrawPos();
        MG_OBJECT2D Obj;
        for (int count = 0, i = 0; count < ObjectsCount; i++) {
            Obj = Objects[i];
            if (Obj != null) {
                if (Obj.getObjectType() == MG_OBJECT.BUTTON) {
                    ((MG_BUTTON) Obj).PrepareButton();
                }
                count++;
            }
        }
        return true;
    }

    /**
     * Requires ScriptID to be set, because element 0 is passed to the script engine along with
     * this window's ID.
     */
    public boolean OnShow(boolean Modal) {
        ModalMode = Modal;
        MG_LOG.Print("show window ID =" + this.ID, 7);
        // Send script
        MG_ENGINE.Script.ActivateScript(ScriptID[0], this.ID);
        return true;
    }

    public boolean OnModalWinClose(int ModalWindow, int ModalResult) {
        return true;
    }

    public boolean OnClose() {
        return true;
    }

    public boolean OnFocusLost() {
        return true;
    }

    /**
     * Clears the modal window only when it is this one; otherwise it does nothing.
     */
    public void Close() {
        if (MG_ENGINE.UI.getModalWindow() == this.ID) {
            MG_ENGINE.UI.setModalWindow(-1);
        }
        return;
    }

    /**
     * Like Close(), but it closes through CloseModalWindow and passes param as the modal result.
     */
    public void Close(int param) {
        if (MG_ENGINE.UI.getModalWindow() == this.ID) {
            MG_ENGINE.UI.CloseModalWindow(param);
        }
        return;
    }

    public void Show() {
        MG_ENGINE.UI.setActiveWindow(this.ID);
        return;
    }

    public void ShowModal() {
        MG_ENGINE.UI.setModalWindow(this.ID);
        return;
    }

    public void setModalWindow(int wnd) {
        MG_ENGINE.UI.setModalWindow(wnd);
    }

    /**
     * Clamps the target to the range from minus the rectangle origin to the window size minus the
     * rectangle size. With width 1000 and rectangle [0, 0, 480, 800], X stays in 0..520, so 700
     * becomes 520. Movement happens later, one step per DoFrameBase.
     */
    public boolean MoveTo(int X, int Y, int Speed) {
        if (X < -ClientRectangle[0]) {
            X = -ClientRectangle[0];
        } else if ((getWidth() - ClientRectangle[2] - X) < 0) {
            X = (getWidth() - ClientRectangle[2]);
        }

        if (Y < -ClientRectangle[1]) {
            Y = -ClientRectangle[1];
        } else if ((getHeight() - ClientRectangle[3] - Y) < 0) {
            Y = (getHeight() - ClientRectangle[3]);
        }

        this.MoveToNow = true;
        this.MoveToX = X;
        this.MoveToY = Y;
        float ScX, ScY;
        ScX = ScY = 1;

        int DistX, DistY;
        DistX = Math.abs(OffsetX - MoveToX);
        DistY = Math.abs(OffsetY - MoveToY);
        if (DistX > DistY) {
            ScY = (float) DistY / DistX;
        } else if (DistX < DistY) {
            ScX = (float) DistX / DistY;
        }
        MoveToSpeed = Speed;
        return true;
    }

    /**
     * At the target it stops and posts {ACTION_MOVETO_END, ID}; otherwise the shorter axis is
     * scaled so both axes arrive together. From (0,0) to (400,100) at speed 40, ScY is 0.25, so
     * each frame moves 40 by 10 and both axes arrive after ten frames.
     */
    private boolean CalculateNewPos() {
        boolean ok = true;
        try {
            if ((MoveToX == OffsetX) && (MoveToY == OffsetY)) {
                this.MoveToNow = false;
                int Mes[] = {MG_ENGINE.ACTION_MOVETO_END, this.ID};
                MG_ENGINE.AddMessage(Mes);
                return true;
            }
            float ScX, ScY;
            ScX = ScY = 1;

            int DistX, DistY;
            DistX = Math.abs(OffsetX - MoveToX);
            DistY = Math.abs(OffsetY - MoveToY);
            if (DistX > DistY) {
                ScY = (float) DistY / DistX;
            } else if (DistX < DistY) {
                ScX = (float) DistX / DistY;
            }
            // A step never passes the target.
            int MoveToSpeedX = Math.min((int) (MoveToSpeed * ScX), DistX);
            // If truncation makes the shorter axis step 0, that axis waits until the longer one
            // arrives; after that its distance is the larger one and it moves at full speed.
            int MoveToSpeedY = Math.min((int) (MoveToSpeed * ScY), DistY);
            if (MoveToX > OffsetX) {
                OffsetX += MoveToSpeedX;
                if ((getWidth() - ClientRectangle[2] - OffsetX) < 0) {
                    OffsetX = (getWidth() - ClientRectangle[2]);
                }
            } else if (MoveToX < OffsetX) {
                OffsetX -= MoveToSpeedX;
                if (OffsetX < -ClientRectangle[0]) {
                    OffsetX = -ClientRectangle[0];
                }
            }

            if (MoveToY > OffsetY) {
                OffsetY += MoveToSpeedY;
                if ((getHeight() - ClientRectangle[3] - OffsetY) < 0) {
                    OffsetY = (getHeight() - ClientRectangle[3]);
                }
            } else if (MoveToY < OffsetY) {
                OffsetY -= MoveToSpeedY;
                if (OffsetY < -ClientRectangle[1]) {
                    OffsetY = -ClientRectangle[1];
                }
            }
        } catch (Exception e) {
            MG_LOG.Print("MG_WINDOW: CalculateNewPos: Error: " + e.getMessage());
            ok = false;
        }
        return (ok);
    }

    /**
     * Registers a copy of the container under a new slot, and AddObject replaces the copied ID
     * with that slot. Each direct child found by ID is cloned, registered and attached to the
     * copy. A non-container ID fails the cast, which is logged and returns null.
     */
    public MG_CONTAINER CloneConteiner(int ID) {
        MG_CONTAINER container = null;
        try {
            MG_CONTAINER SrcConteiner = (MG_CONTAINER) GetObject(ID);
            if (SrcConteiner != null) {
                container = new MG_CONTAINER(this,
                        SrcConteiner.getID(),
                        SrcConteiner.getParentID(),
                        SrcConteiner.getX(),
                        SrcConteiner.getY(),
                        SrcConteiner.getWidth(),
                        SrcConteiner.getHeight(),
                        SrcConteiner.getPivotX(),
                        SrcConteiner.getPivotY(),
                        SrcConteiner.getAlign(),
                        SrcConteiner.isVisible(),
                        null);
                AddObject(container);
                for (int i = 0; i < SrcConteiner.getChildrenCount(); i++) {
                    MG_OBJECT2D child = GetObject(SrcConteiner.getChildrens()[i]);
                    if (child != null) {
                        MG_OBJECT2D newobject = (MG_OBJECT2D) child.Clone();
                        if (newobject != null) {

                            AddObject(newobject);

                            container.ChildrenAdd(newobject);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MG_LOG.Print("MG_WINDOW: CloneConteiner: Error: " + e.getMessage());
            container = null;
        }
        return (container);
    }

    /**
     * Snapshots every slot as a clone, plus the root container; Objects must not be null, or the
     * NullPointerException is logged and the earlier snapshot flag is left as it was.
     */
    public boolean RememberState() {
        boolean result;
        try {
            RememberObjects = new MG_OBJECT2D[Objects.length];
            for (int i = 0; i < Objects.length; i++) {
                if (Objects[i] == null) {
                    RememberObjects[i] = null;
                } else {
                    RememberObjects[i] = (MG_OBJECT2D) Objects[i].Clone();
                }
            }
            RememberObjectsCount = ObjectsCount;
            RememberContainer = (MG_CONTAINER) Container.Clone();
            HasRememberState = true;
            result = true;
        } catch (Exception e) {
            MG_LOG.Print("MG_WINDOW: RemeberState: Error: " + e.getMessage());
            result = false;
        }
        return result;

    }

    /**
     * Installs the snapshot arrays themselves without cloning them again, so a second restore with
     * no new RememberState brings back the same objects, including any changes made to them since.
     */
    public boolean RestoreState() {
        boolean result = false;
        try {
            if (HasRememberState) {
                Objects = RememberObjects;
                ObjectsCount = RememberObjectsCount;
                Container = RememberContainer;
                Container.CalcDrawPos();
                result = true;
            }
        } catch (Exception e) {
            MG_LOG.Print("MG_WINDOW: RestoreState: Error: " + e.getMessage());
        }
        return result;
    }

    /**
     * Same as the five-argument form with CardIndex 0.
     */
    public boolean UseWindowList(int BaseContainerID,
            int ElementContainerID, int ShiftElement, int cContainerCount) {
        return UseWindowList(BaseContainerID, ElementContainerID, ShiftElement, cContainerCount, 0);
    }

    /**
     * Both IDs must name containers, or an exception is logged and UsingList is cleared. The
     * result is true once CreateList has run, even if CreateList itself reports false through
     * UsingList.
     */
    public boolean UseWindowList(int BaseContainerID, int ElementContainerID,
            int ShiftElement, int cContainerCount, int CardIndex) {
        boolean result = false;
        MG_OBJECT obj;
        MG_OBJECT ElementObj;
        try {
            obj = GetObject(BaseContainerID);
            if (obj == null) {
                throw new Exception("base container with ID = " + BaseContainerID + "not found");
            }
            if (obj.getObjectType() != MG_OBJECT.CONTAINER) {
                throw new Exception("object with ID = " + BaseContainerID + "is not container");
            }

            ElementObj = GetObject(ElementContainerID);
            if (ElementObj == null) {
                throw new Exception("element container with ID = " + ElementContainerID + "not found");
            }
            if (ElementObj.getObjectType() != MG_OBJECT.CONTAINER) {
                throw new Exception("object with ID = " + ElementContainerID + "is not container");
            }

            // типы объектов проверены выше, здесь приводим ссылки к целевым типам
            CntBase = (MG_CONTAINER) obj;
            CntElement = (MG_CONTAINER) ElementObj;
            ContainerCount = cContainerCount;
            UsingList = CntBase.CreateList(ElementContainerID, ShiftElement, ContainerCount, CardIndex);
            result = true;
        } catch (Exception e) {
            MG_LOG.Print("MG_WINDOW: UseWindowList: Error: " + e.getMessage());
            UsingList = false;
        }
        return result;
    }

    /**
     * Does nothing and returns false unless UseWindowList has enabled a list. Sizes come from
     * widths for horizontal lists and heights for vertical ones; any other list type leaves the
     * earlier values in place.
     */
    public boolean UseScrollList(int ScrollContainerID, int ScrollbarID) {
        boolean result = false;
        MG_OBJECT obj;
        MG_OBJECT ScrollbarObj;
        try {
            if (UsingList) {
                obj = GetObject(ScrollContainerID);
                if (obj == null) {
                    throw new Exception("scrollbar container with ID = " + ScrollContainerID + "not found");
                }
                if (obj.getObjectType() != MG_OBJECT.CONTAINER) {
                    throw new Exception("object with ID = " + ScrollContainerID + "is not container");
                }

                ScrollbarObj = GetObject(ScrollbarID);
                if (ScrollbarObj == null) {
                    throw new Exception("scrollbar animation with ID = " + ScrollbarID + "not found");
                }
                if (ScrollbarObj.getObjectType() != MG_OBJECT.ANIMATION) {
                    throw new Exception("object with ID = " + ScrollbarID + "is not animation");
                }

                progressList = (MG_CONTAINER) obj;
                progressList.setVisible(false);
                progressListPercent = (MG_ANIMATION) ScrollbarObj;
                if (CntBase.getListType() == MG_CONTAINER.LIST_HORISONTAL) {

                    progressListSize = progressListPercent.getWidth();
                    itemSize = CntElement.getWidth();
                    innerSize = progressList.getWidth();

                } else if (CntBase.getListType() == MG_CONTAINER.LIST_VERTICAL) {

                    progressListSize = progressListPercent.getHeight();
                    itemSize = CntElement.getHeight();
                    innerSize = progressList.getHeight();

                }

                listSize = ContainerCount * itemSize;

                // An empty list still succeeds, but the scroll bar stays hidden and per-frame
                // updates stay off.
                if (ContainerCount == 0) {
                    progressList.setVisible(false);
                    result = true;
                } else {
                    UsingListScroll = true;
                    result = true;
                }
            }
        } catch (Exception e) {
            MG_LOG.Print("MG_WINDOW: UseScrollList: Error: " + e.getMessage());
        }
        return result;
    }

    /**
     * The countdown hides the bar on the eleventh frame after ScrollBarSetDelay: frames one to ten
     * take delay from 10 down to 0, and the next frame sees 0, hides the bar and sets -1.
     */
    public void DoFrameScrollBar() {
        if (delay == 0) {
            progressList.setVisible(false);
        }
        if (delay >= 0) {
            delay--;
        }
        int pos = CntBase.getOffset();
        int scrollRange = listSize - innerSize;
        // Maps the list offset onto the track: posNew = -pos * (innerSize - progressListSize) /
        // scrollRange. With innerSize 200, thumb 40, itemSize 50 and 10 items, scrollRange is 300,
        // so pos -150 gives 150 * 160 / 300 = 80. The offset is negated, so it grows more negative
        // as the list scrolls forward.
        // A list that exactly fills the area cannot scroll, and the thumb stays at 0.
        int posNew = scrollRange == 0 ? 0 : (-pos * (innerSize - progressListSize)) / scrollRange;

        // A horizontal list moves the thumb along X and a vertical one along Y.
        if (CntBase.getListType() == MG_CONTAINER.LIST_HORISONTAL) {

            progressListPercent.setX(posNew);

        } else if (CntBase.getListType() == MG_CONTAINER.LIST_VERTICAL) {

            progressListPercent.setY(posNew);

        }
    }

    /**
     * Shows the bar during a drag and cancels any pending hide countdown.
     */
    public void TouchMoveScrollBar() {
        if (UsingListScroll) {
            progressList.setVisible(true);
            delay = -1;
        }
    }

    public void ScrollBarSetDelay() {
        this.delay = 10;
    }

    public MG_OBJECT2D[] getObjects() {
        return Objects;
    }

    /**
     * The caller must keep ObjectsCount in step with the number of non-null slots in the new
     * array.
     */
    public void setObjects(MG_OBJECT2D[] Objects) {
        this.Objects = Objects;
    }

    public short getObjectsCount() {
        return ObjectsCount;
    }

    public void setObjectsCount(short ObjectsCount) {
        this.ObjectsCount = ObjectsCount;
    }

    /**
     * The window's size is the root container's size.
     */
    public int getWidth() {
        return (Container.getWidth());
    }

    /**
     * The width is cast to short, so values above 32767 wrap.
     */
    public void setWidth(int Width) {
        Container.setWidth((short) Width);
    }

    public int getHeight() {
        return (Container.getHeight());
    }

    public void setHeight(int Height) {
        Container.setHeight((short) Height);
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getOffsetX() {
        return OffsetX;
    }

    /**
     * Clamps to ClientRectangle[0]..ClientRectangle[2] minus the screen width, moves the root
     * container to the negative offset and returns the clamped value. With a rectangle width of
     * 1480 and a 480 screen, 1200 becomes 1000 and the container moves to X -1000.
     */
    public int setOffsetX(int cOffsetX) {
        if (cOffsetX < this.ClientRectangle[0]) {
            cOffsetX = this.ClientRectangle[0];
        } else if (cOffsetX > (this.ClientRectangle[2] - MG_ENGINE.WidthScreen)) {
            cOffsetX = (this.ClientRectangle[2] - MG_ENGINE.WidthScreen);
        }
        this.OffsetX = cOffsetX;
        Container.SetPos(-OffsetX, Container.getY());
        return cOffsetX;
    }

    /**
     * Relative form of setOffsetX, so the same clamping applies.
     */
    public void setOffsetXInc(int IncX) {
        setOffsetX(OffsetX + IncX);
    }

    public int getOffsetY() {
        return OffsetY;
    }

    /**
     * Vertical counterpart of setOffsetX, using indices 1 and 3 and the screen height.
     */
    public int setOffsetY(int cOffsetY) {
        if (cOffsetY < this.ClientRectangle[1]) {
            cOffsetY = this.ClientRectangle[1];
        } else if (cOffsetY > (this.ClientRectangle[3] - MG_ENGINE.HeightScreen)) {
            cOffsetY = (this.ClientRectangle[3] - MG_ENGINE.HeightScreen);
        }
        this.OffsetY = cOffsetY;
        Container.SetPos(Container.getX(), -OffsetY);
        return cOffsetY;
    }

    public void setOffsetYInc(int IncY) {
        setOffsetY(OffsetY + IncY);
    }

    public int[] getClientRectangle() {
        return ClientRectangle;
    }

    /**
     * Keeps the given array itself and resets both offsets to the negated origin, but does not
     * move the root container.
     */
    public void setClientRectangle(int[] ClientRectangle) {
        this.ClientRectangle = ClientRectangle;
        OffsetX = -ClientRectangle[0];
        OffsetY = -ClientRectangle[1];
    }

    public int[] getScriptID() {
        return ScriptID;
    }

    public void setScriptID(int[] ScriptID) {
        this.ScriptID = ScriptID;
    }

    public MG_WINDOW getParent() {
        return Parent;
    }

    public void setParent(MG_WINDOW Parent) {
        this.Parent = Parent;
    }

    public boolean isModalMode() {
        return ModalMode;
    }

    public void setModalMode(boolean ModalMode) {
        this.ModalMode = ModalMode;
    }

    /**
     * Read by PerformKeyDown when key 19 arrives.
     */
    public void setCloseOnBackPressed(boolean enable) {
        this.closeOnBackPressed = enable;
    }

}
