/*
 * Builds the game's layout and art files from code alone. gameSprites and buildWindows fill static
 * tables of sprites, atlas pieces and windows. writeAll lays out the glyph atlas and atlas 1, then
 * writes everything little-endian through Out, and images draws the remaining pictures. The tables
 * are shared static state that only grows: piece() and the ui and sheet memos hand out indices and
 * ids in request order, and sprite rects store those indices. The order of calls in main therefore
 * matters: atlas1 can place only pieces already requested, and fontFile reads the metrics that
 * fontAtlas records.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GradientPaint;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes the engine's layout data and placeholder art (engine.md 2, windows.md 5): ds.12 (window 2
 * and the textures, atlases and fonts), d.12 (the game sprites and every other window), font.12,
 * img/Atl0.12.png (glyphs), img/Atl1.12.png (colour swatches, round shapes and button words),
 * logo/l0.12.png, img/load_*.jpg, img/map*, img/flags.png, img/shadow.png, img/Background*.12.jpg.
 * Run from the project root: java tools/EngineData.java [assetsDir]. Glyphs and words are drawn
 * with DejaVu Sans (Debian fonts-dejavu-core). Layout text ids that the code does not name: 448, 449 (window 9).
 */
public class EngineData {
    static final String FONT_FILE = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf";
    static File dir;
    static Font base;

    public static void main(String[] args) throws Exception {
        // A relative default resolves against the working directory, so running from anywhere else
        // writes into a different tree unless a path is given.
        dir = new File(args.length > 0 ? args[0] : "src/main/assets");
        // createFont throws if the file cannot be read, and that happens before any output file is
        // touched.
        base = Font.createFont(Font.TRUETYPE_FONT, new File(FONT_FILE));
        // gameSprites has to run first: it sets OPTIONS_SPRITE, and the four-argument anim in
        // buildWindows looks that sprite's size up in sprites.
        gameSprites();
        buildWindows();
        // writeAll comes after both builders, so every piece has been requested when atlas1 packs
        // them; images only needs dir and base.
        writeAll();
        images();
        // The sprite count includes every generated UI sprite and sheet, and the piece count
        // covers atlas 1 only.
        System.out.println("sprites " + sprites.size() + ", atlas1 pieces " + pieces.size() + ", windows " + wins.size());
    }

    // ============================================================================================
    // Atlas 1: solid swatches, round shapes and button words. A piece index is the order of
    // request; the image is packed in rows when all pieces are known.
    // ============================================================================================
    static final int SW = 8, CIRC = 24;
    /**
     * Each entry is {kind, payload, rect}, plus the point size for words. The rect slot stays null
     * until atlas1 fills it, and the list index is the piece number that sprite rects store.
     */
    static List<Object[]> pieces = new ArrayList<>();   // {kind, colour|text, int[] rect}
    /**
     * Maps a piece key to its index, so two requests for the same colour or word share one piece.
     */
    static Map<String, Integer> pieceIdx = new HashMap<>();

    /**
     * On a repeated key the new array p is dropped and the first index is returned; otherwise p is
     * appended and gets the next index. An index never changes once it has been handed out.
     */
    static int piece(String key, Object[] p) {
        Integer i = pieceIdx.get(key);
        if (i != null) return i;
        pieces.add(p);
        pieceIdx.put(key, pieces.size() - 1);
        return pieces.size() - 1;
    }
    /**
     * The key holds the full ARGB value, so the same RGB at two alphas, such as BLACK and VEIL,
     * becomes two pieces.
     */
    static int swatch(Color c) { return piece("s" + c.getRGB() + "/" + c.getAlpha(), new Object[]{"s", c, null}); }
    static int circle(Color c) { return piece("c" + c.getRGB() + "/" + c.getAlpha(), new Object[]{"c", c, null}); }
    /**
     * The size is part of the key, so one word at 13 and at 20 points is packed twice; slot 3 of
     * the array carries the size to atlas1.
     */
    static int word(String w, int size) { return piece("w" + size + w, new Object[]{"w", w, null, size}); }

    static Color hsl(float h, float s, float l) { return hsl(h, s, l, 255); }
    /**
     * Standard HSL to RGB, with h in degrees, s and l in 0..1 and a in 0..255. Example hsl(0, 1,
     * 0.5): q = 1 and p = 0, so red gets hue(0, 1, 1/3) = q = 1, while green and blue come out at
     * p, giving red (up to float rounding).
     */
    static Color hsl(float h, float s, float l, int a) {
        // The double modulo maps any hue into 0..360 before scaling to 0..1, e.g. -30 becomes 330
        // and then 0.9167.
        h = ((h % 360) + 360) % 360 / 360f;
        // q and p are the top and bottom of the channel ramp; below l = 0.5, q scales with l, so
        // dark colours stay dark at any saturation.
        float q = l < 0.5f ? l * (1 + s) : l + s - l * s, p = 2 * l - q;
        return new Color(hue(p, q, h + 1 / 3f), hue(p, q, h), hue(p, q, h - 1 / 3f), a / 255f);
    }
    /**
     * Returns a channel's level for hue offset t: it rises from p to q over the first sixth, holds
     * q up to one half, and falls back to p by two thirds. The two wraps bring h ± 1/3 back into
     * 0..1.
     */
    static float hue(float p, float q, float t) {
        if (t < 0) t += 1;
        if (t > 1) t -= 1;
        if (t < 1 / 6f) return p + (q - p) * 6 * t;
        if (t < 1 / 2f) return q;
        if (t < 2 / 3f) return p + (q - p) * (2 / 3f - t) * 6;
        return p;
    }
    /**
     * The colours with alpha below 255 (CLEAR, VEIL, HUD) keep that alpha in the atlas, because
     * atlas1 paints swatches with the Src composite.
     */
    static final Color CLEAR = new Color(0, 0, 0, 0), VEIL = new Color(0, 0, 0, 150), BLACK = Color.BLACK,
            WHITE = Color.WHITE, PANEL = new Color(0xE8D6A8), PANEL2 = new Color(0xC9E3F0), CARD = new Color(0xFFF4D6),
            BAR = new Color(0x5A3A1E), HUD = new Color(40, 30, 20, 170), GREY = new Color(0x8C8C8C),
            GOLD = new Color(0xF2C230), CRYSTAL = new Color(0x45D0E8), SOIL = new Color(0x8A6238), GRASS = new Color(0x6DBB45);
    /** Button kinds: normal, pressed, disabled colours. */
    static final Color[][] KIND = {
            {new Color(0x3F9A3F), new Color(0x24662A), GREY},      // 0 go / ok (green)
            {new Color(0xC24A3A), new Color(0x802A20), GREY},      // 1 close / cancel (red)
            {new Color(0x3B6CC4), new Color(0x22407E), GREY},      // 2 navigation / menu (blue)
            {new Color(0xD98A1C), new Color(0x8E560C), GREY},      // 3 shop / buy (orange)
            {new Color(0x8A4CC2), new Color(0x56287E), GREY},      // 4 VIP / developer (purple)
            {new Color(0x3FA7A0), new Color(0x22706A), GREY},      // 5 toggle on / secondary (teal)
            {new Color(0x9A9A8A), new Color(0x6A6A5A), GREY},      // 6 does nothing (grey)
    };
    /**
     * These are row indices into KIND. button and uiButton read column min(frame, 2), so frames 2
     * and 3 both take the disabled grey.
     */
    static final int GO = 0, CLOSE = 1, NAV = 2, SHOP = 3, VIP = 4, ALT = 5, GREYK = 6;

    // ============================================================================================
    // Sprites. Rects are {x, y, w, h, piece}; sprite() pads empty frames so that any frame index
    // past the drawn ones draws nothing (MG_SPRITE.Draw tests Frame <= RectCount).
    // ============================================================================================
    static class Spr {
        /**
         * atlas is written as one byte per sprite. Nothing here changes it from 1, the atlas of
         * swatches, discs and words.
         */
        int id, w, h, atlas = 1;
        /**
         * Each frame is a list of rects {x, y, w, h, piece} drawn in order; sprite() writes each
         * frame's rect count as one byte.
         */
        List<List<int[]>> frames = new ArrayList<>();
        Spr(int id, int w, int h) { this.id = id; this.w = w; this.h = h; }
        /**
         * Copies the varargs into a fresh list so no two frames share storage, and returns this so
         * calls chain.
         */
        Spr frame(int[]... rects) { frames.add(new ArrayList<>(Arrays.asList(rects))); return this; }
    }
    /**
     * Sorted by id, so writeAll emits sprite records in ascending id order. A later spr() with an
     * existing id replaces the earlier sprite; this is how the veils, buttons and panels below
     * override the plain shapes the USED loop made.
     */
    static TreeMap<Integer, Spr> sprites = new TreeMap<>();
    /**
     * Generated UI sprites and sheets take ids from 200 up. The highest id in USED is 186, so the
     * two ranges never meet.
     */
    static int nextUi = 200;

    static Spr spr(int id, int w, int h) { Spr s = new Spr(id, w, h); sprites.put(id, s); return s; }
    static int[] r(int x, int y, int w, int h, int piece) { return new int[]{x, y, w, h, piece}; }
    /**
     * A full-size rect stretched over one swatch piece, so a solid box of any size costs one piece
     * per colour.
     */
    static int[] box(int w, int h, Color c) { return r(0, 0, w, h, swatch(c)); }
    /**
     * Centres a word in a bw x bh box, shrinking it only when it is wider than bw - 4 and keeping
     * its aspect ratio. Example: a 120 x 25 word in a 92 px box gets ww = 88 and hh = 25 * 88 /
     * 120 = 18, and is placed at x (92 - 88) / 2 = 2.
     */
    static int[] wordRect(String w, int size, int bw, int bh) {
        int[] d = textSize(w, size);
        int ww = Math.min(d[0], bw - 4), hh = d[0] > bw - 4 ? d[1] * ww / d[0] : d[1];
        return r((bw - ww) / 2, (bh - hh) / 2, ww, hh, word(w, size));
    }
    /** A word at its natural size, centred on (cx, cy), or with its left edge at cx. */
    static int[] wordAt(String w, int size, int cx, int cy, boolean centre) {
        // The rect is textSize's padded size, so it is 4 px wider and 3 px taller than the font
        // metrics; cy is always the vertical centre.
        int[] d = textSize(w, size);
        return r(centre ? cx - d[0] / 2 : cx, cy - d[1] / 2, d[0], d[1], word(w, size));
    }
    /** Colour of frame f of game sprite id, from 24 hues x 6 lightness steps: a hue per sprite,
     *  lightness per frame, and the hue moves on every 6 frames. */
    static Color tone(int id, int f, int alpha) {
        // The hue index is (id * 7 + (f / 6) * 3) mod 24, in 15 degree steps, and the lightness
        // comes from f mod 6. Example: id 3, frame 8 gives (21 + 3) mod 24 = 0, so hue 0 with
        // lightness light[2] = 0.68.
        float[] light = {0.52f, 0.36f, 0.68f, 0.28f, 0.78f, 0.44f};
        return hsl(((id * 7 + (f / 6) * 3) % 24) * 15, 0.62f, light[f % 6], alpha);
    }
    /** A game sprite: n frames of one solid shape each, colour per frame. */
    static Spr game(int id, int w, int h, int n, boolean round) {
        Spr s = spr(id, w, h);
        // Frames whose tone repeats share one swatch or disc piece through piece(), so a long
        // sprite adds only as many pieces as it has distinct colours.
        for (int f = 0; f < n; f++) s.frame(r(0, 0, w, h, round ? circle(tone(id, f, 255)) : swatch(tone(id, f, 255))));
        return s;
    }
    /** A button sprite: frames 0..3 = up, pressed, disabled, disabled; a word on each. */
    static Spr button(int id, int w, int h, String word, int kind) {
        Spr s = spr(id, w, h);
        // The word size follows the button height: 56 px and up get 20 pt, 40 to 55 px get 17 pt,
        // smaller buttons 13 pt. uiButton uses the same steps.
        int size = h >= 56 ? 20 : h >= 40 ? 17 : 13;
        for (int f = 0; f < 4; f++) {
            // Frame 3 repeats the disabled colour because KIND has only three columns.
            s.frame(box(w, h, KIND[kind][Math.min(f, 2)]), wordRect(word, size, w, h));
        }
        return s;
    }
    /**
     * Maps a key to the id of a generated sprite. writeAll reads the "loadbar" entry to pick the
     * one sprite that goes into ds.12.
     */
    static Map<String, Integer> uiMemo = new HashMap<>();
    /**
     * The id is taken from nextUi before make runs, so make must register its sprite under that id
     * with spr(); the value make returns is ignored. A repeated key returns the first id without
     * calling make again.
     */
    static int ui(String key, java.util.function.IntFunction<Spr> make) {
        Integer id = uiMemo.get(key);
        if (id == null) { id = nextUi++; make.apply(id); uiMemo.put(key, id); }
        return id;
    }
    /**
     * Panels, labels and buttons of the layout are frames of shared "sheet" sprites (the loader
     * reads one element a frame, so fewer sprites load faster). A sheet reference is
     * REF + sprite * 1000 + first frame; object frames are bytes, so a sheet holds 127 frames.
     */
    static final int REF = 1000000;
    /**
     * Maps a group key to its sheet reference; only the first request for a key adds frames.
     */
    static Map<String, Integer> refMemo = new HashMap<>();
    /**
     * The sheet currently being filled; it stays null until the first sheetRef call.
     */
    static Spr sheet;
    /**
     * Example: sheet 205 already holding 12 frames returns 1000000 + 205000 + 12 = 1205012, which
     * anim and btn split back into sprite 205 and frame 12.
     */
    static int sheetRef(String key, int[][]... frames) {
        Integer ref = refMemo.get(key);
        if (ref != null) return ref;
        // A group is counted whole, so it never straddles two sheets. A new sheet takes its size
        // from the first rect of the group that opens it, whatever later groups hold.
        if (sheet == null || sheet.frames.size() + frames.length > 127) sheet = spr(nextUi++, frames[0][0][2], frames[0][0][3]);
        int first = sheet.frames.size();
        for (int[][] f : frames) sheet.frame(f);
        ref = REF + sheet.id * 1000 + first;
        refMemo.put(key, ref);
        return ref;
    }
    /**
     * The key covers size, word and kind, so identical buttons across all windows share one set of
     * four frames, which btn() maps to states first..first + 3.
     */
    static int uiButton(int w, int h, String word, int kind) {
        int size = h >= 56 ? 20 : h >= 40 ? 17 : 13;
        int[][][] f = new int[4][][];
        for (int i = 0; i < 4; i++) f[i] = new int[][]{box(w, h, KIND[kind][Math.min(i, 2)]), wordRect(word, size, w, h)};
        return sheetRef("b" + w + "x" + h + word + kind, f);
    }
    /**
     * A single-frame sheet entry, so a panel of the same size and colour used by several windows
     * is stored once.
     */
    static int uiPanel(int w, int h, Color c) { return sheetRef("p" + w + "x" + h + c.getRGB() + "/" + c.getAlpha(), new int[][]{box(w, h, c)}); }
    /**
     * Label text is 22 pt on boxes 40 px and taller and 16 pt below that; wordRect shrinks it
     * further when the box is narrow.
     */
    static int uiLabel(int w, int h, String word, Color c) {
        return sheetRef("l" + w + "x" + h + word + c.getRGB(), new int[][]{box(w, h, c), wordRect(word, h >= 40 ? 22 : 16, w, h)});
    }
    /** Frames of solid colours for layout animations whose frame the code sets. */
    static int uiFrames(String key, int w, int h, int n, boolean round) {
        // tone receives the key's hashCode masked to 0..255 as its id argument, so a key always
        // gets the same colours from run to run. Unlike sheet entries, each key gets its own
        // sprite of n frames.
        return ui("f" + key, id -> {
            Spr s = spr(id, w, h);
            for (int f = 0; f < n; f++) s.frame(r(0, 0, w, h, round ? circle(tone(key.hashCode() & 255, f, 255)) : swatch(tone(key.hashCode() & 255, f, 255))));
            return s;
        });
    }

    /** Every sprite id the code fetches: GetSprite literals, GameMenu/MenuMapsMain id arrays and the gameData tables. */
    static final int[] USED = {0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25,
            26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 51, 52, 53, 54, 55, 57, 58,
            59, 60, 61, 63, 64, 65, 66, 68, 69, 70, 72, 73, 74, 75, 76, 77, 81, 84, 85, 87, 88, 90, 91, 92, 93, 94, 95, 106,
            107, 108, 109, 112, 115, 116, 117, 120, 121, 125, 126, 127, 128, 129, 130, 132, 133, 134, 135, 136, 138, 142,
            143, 145, 146, 147, 148, 154, 156, 157, 158, 159, 160, 161, 162, 163, 164, 165, 166, 167, 169, 171, 172, 173,
            174, 176, 178, 180, 181, 182, 183, 184, 185, 186};
    /** Sprites the code fetches by id (windows.md 5, farm.md 1.4), with size, frames and shape. */
    static void gameSprites() {
        // Default for every used id that the table below does not shape: 64x64, 16 frames.
        Object[][] table = {
            // id, w, h, frames, round ; level screen (GameMenu) and farm view
            {0, 180, 140, 8, 0}, {1, 110, 130, 40, 0}, {2, 120, 70, 24, 0}, {3, 130, 120, 40, 0},
            {12, 130, 120, 40, 0}, {13, 130, 120, 40, 0}, {14, 130, 120, 40, 0}, {15, 130, 120, 40, 0}, {47, 130, 120, 40, 0},
            {4, 44, 44, 40, 1}, {7, 80, 12, 8, 0}, {8, 64, 64, 48, 0}, {10, 220, 24, 8, 0}, {11, 48, 48, 12, 0},
            {16, 44, 8, 8, 0}, {18, 48, 48, 8, 0}, {20, 90, 90, 4, 0}, {21, 56, 56, 48, 0}, {22, 40, 40, 4, 1},
            {23, 90, 70, 4, 0}, {24, 84, 84, 8, 0}, {25, 40, 40, 40, 1}, {26, 40, 40, 40, 1}, {27, 60, 60, 4, 0},
            {28, 50, 50, 40, 0}, {31, 40, 40, 8, 1}, {32, 60, 14, 12, 0}, {33, 60, 10, 8, 0}, {34, 160, 120, 4, 0},
            {35, 120, 120, 16, 0}, {36, 120, 120, 8, 0}, {37, 36, 36, 4, 0}, {38, 50, 10, 8, 0}, {39, 140, 140, 16, 0},
            {40, 80, 80, 8, 1}, {41, 80, 80, 8, 1}, {43, 560, 64, 4, 0}, {44, 300, 90, 40, 0}, {63, 440, 200, 4, 0},
            {70, 40, 40, 4, 1}, {72, 60, 60, 16, 1}, {73, 32, 32, 4, 1}, {84, 60, 80, 16, 0}, {85, 200, 120, 8, 0},
            {87, 90, 90, 16, 0}, {88, 28, 28, 4, 1}, {92, 84, 84, 8, 0}, {93, 84, 84, 8, 0}, {94, 84, 84, 8, 0},
            {95, 300, 80, 4, 0}, {106, 64, 64, 16, 0}, {109, 100, 84, 12, 0}, {112, 60, 60, 8, 1}, {126, 60, 60, 16, 1},
            {132, 150, 120, 32, 0}, {52, 150, 120, 32, 0}, {133, 64, 64, 48, 0}, {134, 64, 64, 48, 0}, {135, 64, 64, 48, 0},
            {143, 80, 80, 4, 0}, {145, 60, 54, 4, 0}, {147, 84, 84, 48, 0}, {148, 300, 180, 4, 0}, {156, 64, 64, 48, 0},
            {157, 64, 64, 48, 0}, {159, 64, 64, 48, 0}, {160, 80, 72, 4, 1}, {162, 20, 20, 4, 0}, {165, 64, 64, 48, 0},
            {166, 80, 72, 4, 1}, {167, 64, 64, 48, 0}, {180, 64, 64, 8, 0}, {181, 50, 50, 16, 0}, {182, 80, 80, 16, 1},
            {183, 120, 120, 16, 0}, {184, 100, 100, 16, 1}, {185, 140, 130, 16, 1}, {186, 140, 130, 16, 1},
            // windows: money box pictures, lesson icon, target badge, price type, arrow
            {58, 110, 110, 16, 0}, {59, 110, 110, 16, 0}, {64, 110, 110, 20, 0}, {68, 64, 64, 8, 0}, {57, 90, 70, 4, 0},
            {142, 34, 34, 4, 1}, {66, 44, 64, 4, 0}, {81, 64, 64, 4, 0},
        };
        // Each table row is {id, w, h, frames, round}, indexed here by id.
        Map<Integer, Object[]> t = new HashMap<>();
        for (Object[] e : table) t.put((Integer) e[0], e);
        // Only ids in USED are built here; a table row shapes an id only when that id is also in
        // USED. Several of these ids, such as 5, 29, 46 and every button id, are built again by
        // spr() below, and the later shape wins.
        for (int id : USED) {
            Object[] e = t.get(id);
            // Default shape: 64 x 64, 16 frames, square.
            if (e == null) game(id, 64, 64, 16, false);
            else game(id, (Integer) e[1], (Integer) e[2], (Integer) e[3], (Integer) e[4] == 1);
        }
        // Veils: 29 (level screen grey and its hole strips), 46 and 59 (hole strips; frame 0 is
        // the hole itself, left clear).
        Spr v = spr(29, 64, 64);
        // Sprite 29 becomes eight identical veil frames, so any frame index up to 7 darkens the
        // screen the same way.
        for (int f = 0; f < 8; f++) v.frame(box(64, 64, VEIL));
        // For 46 and 59, frame 0 is a clear box and frames 1 to 7 the veil; this replaces the
        // table shape of 59.
        for (int id : new int[]{46, 59}) {
            Spr g = spr(id, 64, 64).frame(box(64, 64, CLEAR));
            for (int f = 1; f < 8; f++) g.frame(box(64, 64, VEIL));
        }
        // Fabric slot in the level intro: background, then small "built" / "missing" badges.
        spr(5, 90, 90).frame(box(90, 90, new Color(0xD8C8A0))).frame(r(62, 62, 26, 26, circle(KIND[GO][0])))
                .frame(r(62, 62, 26, 26, circle(KIND[CLOSE][0])));
        // Particles (Emitter picks a rect by index and tints it): white discs.
        Spr p = spr(125, CIRC, CIRC);
        // Alpha cycles 255, 215, 175, 135 with f mod 4, so the 64 frames use only four disc
        // pieces.
        for (int f = 0; f < 64; f++) p.frame(r(0, 0, CIRC, CIRC, circle(new Color(255, 255, 255, 255 - (f % 4) * 40))));
        // Full-screen window art of the level screen: a centred panel per frame.
        Spr w = spr(138, 1024, 600);
        // Each of the 24 frames moves the hue 15 degrees on from 35 and puts a darker 48 px title
        // strip along the panel's top edge.
        for (int f = 0; f < 24; f++) w.frame(r(112, 50, 800, 500, swatch(hsl(35 + f * 15, 0.35f, 0.78f))),
                r(112, 50, 800, 48, swatch(hsl(35 + f * 15, 0.45f, 0.35f))));
        // Map: level box (frames 0 up, 1 pressed, 2 locked, 3 played; 4..6 stars 1..3 badge, 7..9
        // VIP stars badge, 10 closed gate, 11 gate info), VIP box, flag, money panel, sun, cloud.
        Spr lv = spr(158, 80, 70).frame(box(80, 70, new Color(0xE9B949))).frame(box(80, 70, new Color(0xB0832A)))
                .frame(box(80, 70, GREY)).frame(box(80, 70, new Color(0x78B84A)));
        // Frames 4 to 6 are gold bars 24, 48 and 72 px wide, one step per star.
        for (int k = 1; k <= 3; k++) lv.frame(r(4, 50, 24 * k, 16, swatch(GOLD)));
        // Frames 7 to 9 repeat the bars 30 px lower.
        for (int k = 1; k <= 3; k++) lv.frame(r(4, 80, 24 * k, 16, swatch(GOLD)));
        // Frame 10 is the dark closed gate and frame 11 a blue disc in the top right corner, x 56
        // to 80.
        lv.frame(box(80, 70, new Color(0x5A5A5A))).frame(r(56, 0, 24, 24, circle(new Color(0x3B6CC4))));
        // Frames 0 and 1 are the plain box in two shades.
        Spr vp = spr(154, 90, 100).frame(box(90, 100, new Color(0x6E5A80))).frame(box(90, 100, new Color(0x9B59D0)));
        // Frames 2 to 7 are discs at hues 0, 60, 120, 180, 240 and 300.
        for (int k = 0; k < 6; k++) vp.frame(r(25, 20, 40, 40, circle(hsl(k * 60, 0.7f, 0.55f))));
        // Frames 8 to 13 are dark squares in the same six hues.
        for (int k = 0; k < 6; k++) vp.frame(r(30, 40, 30, 30, swatch(hsl(k * 60, 0.3f, 0.3f))));
        // Frames 14 to 19 are a red tag that moves down one pixel per frame, from y 2 to y 7.
        for (int k = 0; k < 6; k++) vp.frame(r(64, 2 + k, 22, 14, swatch(new Color(0xE03030))));
        // Two frames, cloth and pole; drawing both builds the flag.
        spr(161, 40, 56).frame(r(12, 0, 28, 18, swatch(new Color(0xE03030)))).frame(r(8, 0, 5, 56, swatch(BAR)));
        // Frame 0 holds the panel and a coin disc, frame 1 a plain bar.
        spr(17, 220, 50).frame(box(220, 50, new Color(140, 90, 30, 220)), r(8, 9, 32, 32, circle(GOLD))).frame(box(220, 50, BAR));
        // Sun and cloud are single translucent discs, the cloud stretched to 200 x 90.
        spr(129, 128, 128).frame(r(0, 0, 128, 128, circle(new Color(255, 230, 120, 110))));
        spr(108, 200, 90).frame(r(0, 0, 200, 90, circle(new Color(255, 255, 255, 150))));
        // Map menu buttons (row animation sprites of MenuMapsMain.buttonAll); toggles use frame 0/1.
        button(6, 92, 80, "Options", NAV);
        button(30, 92, 80, "Awards", GO);
        button(42, 120, 100, "Shop", SHOP);
        button(91, 92, 70, "More", NAV);
        button(121, 66, 56, "Help", NAV);
        button(127, 66, 56, "Setup", NAV);
        // Music and Sound are built by hand with two frames, teal for on and grey for off, instead
        // of button's four.
        for (Object[] tg : new Object[][]{{117, "Music"}, {120, "Sound"}}) {
            Spr s = spr((Integer) tg[0], 66, 56);
            s.frame(box(66, 56, KIND[ALT][0]), wordRect((String) tg[1], 13, 66, 56));
            s.frame(box(66, 56, GREY), wordRect((String) tg[1], 13, 66, 56));
        }
        button(176, 92, 70, "Account", NAV);
        button(60, 92, 70, "Achiev.", NAV);
        button(90, 92, 70, "Scores", NAV);
        button(115, 92, 70, "Lang", NAV);
        // Level screen buttons (GameMenu.buttonID order: index -> sprite). Words are a guess at
        // each index's role; the Game picks the index.
        Object[][] lsb = {{53, "OK", GO}, {51, "VIP", VIP}, {45, "Go", GO}, {77, "Yes", GO}, {76, "No", CLOSE},
                {74, "Pause", NAV}, {136, "Close", CLOSE}, {164, "City", SHOP}, {19, "Start", GO}, {55, "Retry", ALT},
                {169, "Time", ALT}, {171, "Freeze", VIP}, {172, "Revive", VIP}, {173, "Animals", VIP}, {174, "Factory", VIP}, {178, "Video", SHOP}};
        // Each entry is {sprite id, word, kind}.
        for (Object[] b : lsb) {
            int id = (Integer) b[0];
            // && binds tighter than ||, so this selects 169 and 171 to 174.
            boolean icon = id == 169 || id > 170 && id < 175;   // time bonus, boosters 0..3: 48x48 on the farm
            // Icons are 48 x 48 and get 13 pt words, since they are under 40 px tall; the rest are
            // 110 x 56 with 20 pt words.
            button(id, icon ? 48 : 110, icon ? 48 : 56, (String) b[1], (Integer) b[2]);
        }
        button(54, 100, 44, "Load", GO);        // store list row button
        button(65, 110, 50, "OK", GO);          // lesson OK drawn by code
        // Backgrounds and panels drawn by code.
        spr(146, 512, 300).frame(box(512, 300, new Color(0x9CCB6A))).frame(box(512, 300, new Color(0x7FAF55)));
        spr(69, 300, 170).frame(box(300, 170, CARD));
        // A translucent strip 52 px tall along the top of a full-screen sprite.
        spr(107, 1024, 600).frame(r(0, 0, 1024, 52, swatch(HUD)));
        Spr pf = spr(163, 1024, 600);
        // Frames 0 to 5 are 1 x 1 clear rects, so only frame 6 draws the pads.
        for (int f = 0; f < 6; f++) pf.frame(r(0, 0, 1, 1, swatch(CLEAR)));
        // These are the positions of tap areas 16, 15, 13, 11, 12 and 14 in window 27. Each pad
        // starts 6 px left of its building and 70 px below it.
        int[][] pads = {{715, 345}, {735, 205}, {150, 340}, {190, 82}, {105, 210}, {655, 82}};
        int[][] padRects = new int[6][];
        for (int i = 0; i < 6; i++) padRects[i] = r(pads[i][0] - 6, pads[i][1] + 70, 142, 60, swatch(SOIL));
        pf.frame(padRects);
        // Options panel (sprite of MenuOptions object 5): MenuOptions.Draw paints rects 0-5, 7-8
        // and 10-18 of frame 21 at the screen origin.
        OPTIONS_SPRITE = nextUi++;
        // 600 x 440 is the size the four-argument anim in window 5 reads. The rects use screen
        // coordinates because the frame is painted at the origin.
        Spr os = spr(OPTIONS_SPRITE, 600, 440);
        // Twenty-one clear frames push the real panel to frame 21.
        for (int f = 0; f < 21; f++) os.frame(r(0, 0, 1, 1, swatch(CLEAR)));
        // Nineteen rects, so indices 0 to 18 exist. Every slot not set below stays a 1 x 1 clear
        // rect, which keeps indices 4, 6 to 9 and 12 to 18 valid.
        int[][] orects = new int[19][];
        orects[0] = r(212, 80, 600, 320, swatch(PANEL));
        orects[1] = r(212, 80, 600, 56, swatch(BAR));
        for (int i = 2; i < 19; i++) orects[i] = r(0, 0, 1, 1, swatch(CLEAR));
        orects[2] = r(240, 160, 544, 96, swatch(CARD));
        orects[3] = r(240, 272, 544, 96, swatch(CARD));
        orects[5] = wordAt("Options", 22, 512, 108, true);
        orects[10] = wordAt("Language", 20, 262, 208, false);
        orects[11] = wordAt("About", 20, 262, 320, false);
        os.frame(orects);
    }
    /**
     * Set in gameSprites from nextUi and read by buildWindows; it stays 0 until gameSprites has
     * run.
     */
    static int OPTIONS_SPRITE;

    // ============================================================================================
    // Windows (engine.md 2.3 D). Object ids are slot indices; x/y are relative to the parent's
    // top-left (Align 20). Gaps below the highest id are filled with hidden empty texts, so list
    // clones never take an id the code treats as its own.
    // ============================================================================================
    static final int T_CONT = 0, T_ANIM = 1, T_BTN = 2, T_TEXT = 3, T_PBAR = 4;
    /**
     * parent defaults to -3, the value window() writes for roots and for objects that no container
     * lists. p holds the ten int parameters written after the type payload, and states holds four
     * byte frame indices used by buttons.
     */
    static class Obj {
        int type, id, parent = -3, x, y, w, h, sprite = -1;
        boolean visible = true;
        int[] children = new int[0], p = new int[10];
        /**
         * Frames 0, 1 and 2, with the last state repeating 2; this matches the frame order button
         * and uiButton build.
         */
        byte[] states = {0, 1, 2, 2};
        Obj hide() { visible = false; return this; }
        Obj p(int i, int v) { p[i] = v; return this; }
        /**
         * Values are cast to byte, so frames above 127 would turn negative; sheetRef keeps each
         * sheet at 127 frames or fewer.
         */
        Obj states(int... s) { states = new byte[s.length]; for (int i = 0; i < s.length; i++) states[i] = (byte) s[i]; return this; }
    }
    /**
     * objs is sorted, so objects are written in id order and lastKey gives the highest id for gap
     * filling.
     */
    static class Win {
        int id;
        TreeMap<Integer, Obj> objs = new TreeMap<>();
        int[] root = new int[0];
        Win(int id) { this.id = id; }
        Obj add(int type, int id, int x, int y, int w, int h) {
            // A repeated id throws while building, so no object is ever replaced silently.
            if (objs.containsKey(id)) throw new IllegalStateException("window " + this.id + " object " + id + " twice");
            Obj o = new Obj(); o.type = type; o.id = id; o.x = x; o.y = y; o.w = w; o.h = h;
            objs.put(id, o);
            return o;
        }
        /** A container and its children, in draw/GetChildren order. */
        Obj cont(int id, int x, int y, int w, int h, int... kids) { Obj o = add(T_CONT, id, x, y, w, h); o.children = kids; return o; }
        /**
         * A list is a container whose only child is its template, with parameters 0 and 3 set to
         * 1; profiles sets parameter 3 to 2 for its vertical list.
         */
        Obj list(int id, int x, int y, int w, int h, int template) { return cont(id, x, y, w, h, template).p(0, 1).p(3, 1); }
        Obj anim(int id, int x, int y, int w, int h, int sprite) {
            Obj o = add(T_ANIM, id, x, y, w, h);
            // A plain id below REF is used unchanged and leaves the frame parameters at 0.
            if (sprite < REF) { o.sprite = sprite; return o; }
            // A sheet reference splits into sprite (sprite - REF) / 1000 and frame (sprite - REF)
            // % 1000; the frame goes into parameters 2, 3 and 4.
            o.sprite = (sprite - REF) / 1000;
            int f = (sprite - REF) % 1000;
            return o.p(2, f).p(3, f).p(4, f);
        }
        /**
         * Takes its size from the registered sprite, so the id must be a plain key of sprites; a
         * sheet reference would find no sprite.
         */
        Obj anim(int id, int x, int y, int sprite) { Spr s = sprites.get(sprite); return anim(id, x, y, s.w, s.h, sprite); }
        /** A button that only reports to Java (action 2 with no script). */
        Obj btn(int id, int x, int y, int w, int h, int sprite) {
            Obj o = add(T_BTN, id, x, y, w, h);
            // A -1 sprite stays -1 with states 0 to 3; the windows use this for invisible tap
            // areas. A sheet reference gives four consecutive frames, first to first + 3, in the
            // order uiButton lays them out.
            o.sprite = sprite < REF ? sprite : (sprite - REF) / 1000;
            int f = sprite < REF ? 0 : (sprite - REF) % 1000;
            // Parameter 6 is set to 2 and parameter 8 to -1; act() overwrites both.
            return o.states(f, f + 1, f + 2, f + 3).p(6, 2).p(8, -1);
        }
        Obj btn(int id, int x, int y, int w, int h, String word, int kind) { return btn(id, x, y, w, h, uiButton(w, h, word, kind)); }
        /** A button with a built-in action (6 ModalShow, 7 LastModalShow, 8 ModalClose) and its parameter. */
        Obj act(int id, int x, int y, int w, int h, String word, int kind, int action, int param) {
            // Parameter 7 becomes 1 and parameter 8 carries the target, e.g. a window id for
            // action 6 or a result for action 8.
            return btn(id, x, y, w, h, word, kind).p(6, action).p(7, 1).p(8, param);
        }
        /** Text: font, align (MG_FONT flags: 2 h-centre, 4 right, 32 v-centre), wrap; text id or -1. */
        Obj text(int id, int x, int y, int w, int h, int font, int align, int textId) {
            Obj o = add(T_TEXT, id, x, y, w, h);
            // -1: the code sets the string (value mode with no value draws nothing until then);
            // -2: a filler that never draws.
            if (textId < 0) o.p(0, 1).p(1, -1);
            else o.p(1, textId);
            // Align goes into parameter 2 and the font into parameter 5; a filler (-2) gets font
            // -1 as well as text -1.
            return o.p(2, align).p(5, textId == -2 ? -1 : font);
        }
        /**
         * Passes the value index as the text id so it lands in parameter 1, then sets parameter 0
         * to 1; window 2 binds object 1 to value 100 this way.
         */
        Obj value(int id, int x, int y, int w, int h, int font, int align, int valueIndex) {
            return text(id, x, y, w, h, font, align, valueIndex).p(0, 1);
        }
        Obj pbar(int id, int x, int y, int w, int h, int sprite) {
            Obj o = add(T_PBAR, id, x, y, w, h); o.sprite = sprite;
            // Parameters 1 and 2 are 0 and 100. Parameter 6 stays -1 unless the caller sets it, as
            // window 2 does with 100.
            return o.p(1, 0).p(2, 100).p(6, -1);
        }
        /**
         * Root ids are written in the order given here.
         */
        Win root(int... ids) { root = ids; return this; }
    }
    static TreeMap<Integer, Win> wins = new TreeMap<>();
    /**
     * Calling win() again with an existing id replaces that window in the map.
     */
    static Win win(int id) { Win w = new Win(id); wins.put(id, w); return w; }

    /**
     * Font ids used by the windows; FONT_SIZE maps each to a glyph size group.
     */
    static final int F_TXT = 0, F_SMALL = 1, F_BIG = 2, F_NUM = 7;
    /**
     * A_C = 34 centres both ways, A_R = 36 is right-aligned and vertically centred, and A_LV = 32
     * is left-aligned and vertically centred.
     */
    static final int A_L = 0, A_C = 2 | 32, A_R = 4 | 32, A_LV = 32;
    /** Common pieces: a modal panel with a title strip and its word. Ids are slots the code never uses. */
    static void panel(Win w, int bgId, int titleId, int x, int y, int pw, int ph, String title, Color c) {
        // bgId covers the whole panel and the title label covers its top 52 px. A null title
        // leaves titleId for the caller, as window 9 does.
        w.anim(bgId, x, y, pw, ph, uiPanel(pw, ph, c));
        if (title != null) w.anim(titleId, x, y, pw, 52, uiLabel(pw, 52, title, BAR));
    }

    /**
     * Each window id is built once. The helper calls add windows 7, 8, 12, 14, 18, 20, 25, 27, 29
     * and 100, and they share sheet frames with every other window that asks for the same key.
     */
    static void buildWindows() {
        // ---- 2 MenuLoad (in ds.12): a bar and a number bound to Value[100] (load percent).
        Win w2 = win(2);
        // In the bar sprite, frame 0 is the dark track and frame 1 the green fill. writeAll puts
        // only this sprite into ds.12 with window 2, so window 2 can use no other sprite.
        w2.pbar(0, 262, 520, 500, 26, ui("loadbar", id -> spr(id, 500, 26).frame(box(500, 26, new Color(40, 40, 40, 200)))
                .frame(box(500, 26, new Color(0x4CC04C))))).p(6, 100);
        // Font 7, centred, bound to value index 100.
        w2.value(1, 262, 480, 500, 34, F_NUM, A_C, 100);
        w2.root(0, 1);

        // ---- 0 MenuMapsMain: viewport 0, map 1 (height set by code), buttons 2, 3, 32 open the
        // console (14), the VIP offer (25) and the profiles window (100).
        Win w0 = win(0);
        w0.cont(0, 0, 0, 1024, 600);
        w0.cont(1, 0, 0, 1024, 600);
        // They sit in the gaps between the level columns (MenuMapsMain hit-tests its level
        // buttons under any touch, with a 30 px finger box), so a tap never starts a level too.
        w0.act(2, 232, 6, 60, 44, "Dev", VIP, 6, 14);
        w0.act(3, 402, 6, 60, 44, "VIP", VIP, 6, 25);
        w0.act(32, 572, 6, 60, 44, "Players", NAV, 6, 100);
        w0.root(0, 1, 2, 3, 32);

        // ---- 3 GameMenu: everything is drawn by code.
        win(3);

        // ---- 4 MenuAbout (modal over Options): 17 scroll area with 45 version; close = 7 (back to Options).
        Win w4 = win(4);
        panel(w4, 0, 1, 212, 90, 600, 420, "About", PANEL);
        // Children are placed relative to container 17, so text 45 lands at screen y 160 + 210 =
        // 370.
        w4.cont(17, 232, 160, 560, 260, 2, 45);
        w4.anim(2, 0, 0, 560, 200, uiLabel(560, 200, "Farm game", CARD));
        w4.text(45, 0, 210, 560, 40, F_TXT, A_C, -1);
        // Action 7 with parameter 0.
        w4.act(3, 437, 436, 150, 56, "Close", CLOSE, 7, 0);
        w4.root(0, 1, 17, 3);

        // ---- 5 MenuOptions: panel drawn by code from object 5's sprite (frame 21).
        Win w5 = win(5);
        // The four-argument anim reads its size, 600 x 440, from OPTIONS_SPRITE. Being hidden, the
        // object is drawn only by code.
        w5.anim(5, 212, 80, OPTIONS_SPRITE).hide();
        // Ten frames keep frame indices up to 9 valid until the flag image replaces the sprite.
        w5.anim(2, 612, 176, 110, 64, uiFrames("flagstub", 110, 64, 10, false));   // sprite replaced by flags
        w5.btn(3, 440, 172, 150, 72, "Next", NAV);
        w5.btn(4, 440, 284, 150, 72, "Open", NAV);
        w5.btn(6, 740, 84, 64, 48, "X", CLOSE);
        w5.cont(15, 240, 176, 10, 10);                   // setY(176) by code; holds nothing
        // Kept hidden by the code: 8, 9, 10 support, 12 logout, 13, 14 sign-in, 16 login.
        w5.anim(8, 400, 400, 10, 10, uiPanel(10, 10, CLEAR)).hide();
        // Sprite -1 buttons: hidden tap areas with nothing to draw, all stacked at one spot.
        for (int id : new int[]{9, 10, 12, 14, 16}) w5.btn(id, 240, 420, 150, 56, -1).hide();
        w5.anim(13, 620, 290, 10, 10, uiPanel(10, 10, CLEAR)).hide();
        // Every hidden object is still listed as a root, so each gets parent -3.
        w5.root(5, 15, 2, 3, 4, 6, 8, 9, 10, 12, 13, 14, 16);

        // ---- 6 MenuSelectShop (active): background sprite 146 drawn by code.
        Win w6 = win(6);
        w6.anim(1, 0, 0, 1024, 64, uiPanel(1024, 64, HUD));
        w6.anim(2, 12, 10, 44, 44, ui("coinicon", id -> spr(id, 44, 44).frame(r(0, 0, 44, 44, circle(GOLD)))));
        w6.text(10, 64, 10, 180, 44, F_NUM, A_LV, -1);
        w6.anim(3, 260, 10, 44, 44, ui("crysicon", id -> spr(id, 44, 44).frame(r(0, 0, 44, 44, circle(CRYSTAL)))));
        w6.text(0, 312, 10, 160, 44, F_NUM, A_LV, -1);
        w6.anim(4, 362, 70, 300, 56, uiLabel(300, 56, "Shop", BAR));
        // Cards are 240 px wide with 40 px gaps: x 112, 392 and 672 in both rows.
        w6.btn(13, 112, 170, 240, 150, "VIP items", VIP);
        w6.btn(7, 392, 170, 240, 150, "Factories", SHOP);
        w6.btn(11, 672, 170, 240, 150, "Upgrades", SHOP);
        w6.btn(21, 112, 350, 240, 120, "Boosters", ALT);
        // The grey buttons use kind 6.
        w6.btn(12, 392, 350, 240, 120, "Offers", GREYK);
        w6.btn(17, 672, 350, 112, 120, "News", GREYK);
        w6.btn(18, 800, 350, 112, 120, "Gifts", GREYK);
        w6.btn(8, 20, 520, 160, 64, "Map", NAV);
        w6.btn(22, 910, 500, 108, 94, "My farm", GO);     // lesson 58 points at (900,500)
        w6.root(1, 2, 10, 3, 0, 4, 13, 7, 11, 21, 12, 17, 18, 8, 22);

        moneyBox();
        awards();

        // ---- 9 yes/no box (plain window): 0 message, 1 caption, 2 OK (result set by code), 3 cancel.
        Win w9 = win(9);
        // With no title, the plain bar 5 and text 1 over it take the title's place, so id 5 is not
        // reused.
        panel(w9, 4, 5, 262, 150, 500, 300, null, PANEL);
        w9.anim(5, 262, 150, 500, 52, uiPanel(500, 52, BAR));
        w9.text(1, 262, 150, 500, 52, F_BIG, A_C, 449);
        w9.text(0, 292, 214, 440, 120, F_TXT, A_C, 448).p(4, 1);
        // Both buttons use action 8; the result is 2 for yes and 1 for no.
        w9.act(2, 312, 360, 180, 64, "Yes", GO, 8, 2);
        w9.act(3, 532, 360, 180, 64, "No", CLOSE, 8, 1);
        w9.root(4, 5, 1, 0, 2, 3);

        // ---- 11 MenuRateIt: 6 OK, 1 close.
        Win w11 = win(11);
        panel(w11, 0, 2, 262, 150, 500, 300, "Rate the game", PANEL);
        w11.anim(3, 292, 220, 440, 100, uiLabel(440, 100, "Like it? Rate it!", CARD));
        w11.btn(6, 312, 350, 180, 64, "Rate", GO);
        w11.btn(1, 532, 350, 180, 64, "Later", CLOSE);
        w11.root(0, 2, 3, 6, 1);

        shop();
        console();

        // ---- 15 MenuBank: 1 "N§=M~", 3 animation (frames 0-4), 6 confirm, 4 cancel.
        Win w15 = win(15);
        panel(w15, 0, 2, 262, 130, 500, 340, "Exchange", PANEL);
        // Five frames, so frames 0 to 4 exist.
        w15.anim(3, 452, 196, 120, 80, uiFrames("bankanim", 120, 80, 5, false));
        w15.text(1, 282, 290, 460, 50, F_BIG, A_C, -1);
        w15.btn(6, 312, 380, 180, 64, "OK", GO);
        w15.btn(4, 532, 380, 180, 64, "Cancel", CLOSE);
        w15.root(0, 2, 3, 1, 6, 4);

        // ---- 16 MenuHelp: list base 5 (horizontal), template 7 = {0 page bg, 1 picture, 2 text}; 1 closes.
        Win w16 = win(16);
        panel(w16, 2, 3, 112, 40, 800, 520, "Help", PANEL);
        w16.list(5, 132, 100, 760, 380, 7);
        // The template is reached only through list 5, never from root, and its children are
        // placed relative to one page.
        w16.cont(7, 0, 0, 760, 380, 0, 4, 6);
        w16.anim(0, 0, 0, 760, 380, uiPanel(760, 380, CARD));
        w16.anim(4, 20, 20, 240, 240, uiFrames("helppic", 240, 240, 7, false));
        w16.text(6, 280, 20, 460, 340, F_TXT, A_L, -1).p(4, 1);
        w16.btn(1, 437, 490, 150, 56, "Close", CLOSE);
        w16.root(2, 3, 5, 1);

        // ---- 17 MenuExchage: texts 2, 1, 7 and buttons 4, 0, 3 in rows; 9 / 54 "today" marks; 6 close.
        Win w17 = win(17);
        panel(w17, 10, 11, 212, 70, 600, 460, "Daily exchange", PANEL);
        int[][] rows = {{2, 4}, {1, 0}, {7, 3}};
        for (int i = 0; i < 3; i++) {
            // Rows are 100 px apart from y 150: 150, 250 and 350. Texts sit 10 px below each row
            // top and buttons 12 px below it.
            int y = 150 + i * 100;
            w17.anim(12 + i, 242, y, 540, 84, uiPanel(540, 84, CARD));
            w17.text(rows[i][0], 262, y + 10, 320, 64, F_NUM, A_LV, -1);
            w17.btn(rows[i][1], 602, y + 12, 160, 60, "Swap", SHOP);
        }
        // 9 and 54 occupy the same rect.
        w17.anim(9, 262, 452, 500, 40, uiLabel(500, 40, "One exchange a day", CARD));
        w17.anim(54, 262, 452, 500, 40, uiLabel(500, 40, "Exchange done today", new Color(0x78B84A)));
        w17.btn(6, 740, 74, 64, 48, "X", CLOSE);
        w17.root(10, 11, 12, 13, 14, 2, 4, 1, 0, 7, 3, 9, 54, 6);

        dependence();

        // ---- 19 MenuAttention: no Process; close = 7 with result 0.
        Win w19 = win(19);
        panel(w19, 0, 1, 262, 170, 500, 260, "Attention", PANEL);
        w19.anim(2, 292, 240, 440, 80, uiLabel(440, 80, "Lives are full", CARD));
        w19.act(3, 422, 344, 180, 64, "OK", GO, 7, 0);
        w19.root(0, 1, 2, 3);

        infoShop(20, false);

        // ---- 21 MenuBuyMoneyBox: 3 name, 1 "xN", 9 price, 10 picture, 6 buy + 8 mark, 4 cancel.
        Win w21 = win(21);
        panel(w21, 0, 2, 262, 100, 500, 400, "Buy", PANEL);
        w21.anim(10, 452, 170, 120, 120, uiFrames("boxpic", 120, 120, 16, false));
        w21.text(1, 582, 240, 120, 40, F_NUM, A_LV, -1);
        w21.text(3, 282, 300, 460, 50, F_TXT, A_C, -1).p(4, 1);
        w21.text(9, 282, 350, 460, 40, F_NUM, A_C, -1);
        w21.btn(6, 312, 410, 180, 64, "Buy", GO);
        // The mark sits 4 px inside the buy button's top-left corner.
        w21.anim(8, 316, 414, 24, 24, buyMark());
        w21.btn(4, 532, 410, 180, 64, "Cancel", CLOSE);
        w21.root(0, 2, 10, 1, 3, 9, 6, 8, 4);

        // ---- 22 MenuNeedForce: heart and timer drawn by code; 2 boosters, 4 close.
        Win w22 = win(22);
        panel(w22, 0, 1, 262, 120, 500, 380, "Out of lives", PANEL);
        w22.btn(2, 312, 410, 180, 64, "Boosters", ALT);
        w22.btn(4, 532, 410, 180, 64, "Close", CLOSE);
        w22.root(0, 1, 2, 4);

        // ---- 23 MenuLesson: 0 bubble container (moved to the lesson's x,y) = {1 bubble (frame 0
        // small, 1 big), 2 icon, 3 text, 4 OK}; 5 pointer and 6 target button at the target.
        Win w23 = win(23);
        w23.cont(0, 0, 0, 430, 230, 1, 2, 3, 4);
        // Frame 0 of the bubble fills only the top 180 px, frame 1 all 230 px; both carry a 6 px
        // bar at the top.
        w23.anim(1, 0, 0, 430, 230, ui("bubble", id -> spr(id, 430, 230).frame(box(430, 180, CARD), r(0, 0, 430, 6, swatch(BAR)))
                .frame(box(430, 230, CARD), r(0, 0, 430, 6, swatch(BAR)))));
        w23.anim(2, 10, 14, 64, 64, uiFrames("lessonicon", 64, 64, 8, true));
        w23.text(3, 84, 14, 336, 100, F_TXT, A_L, -1).p(4, 1);
        // Placed relative to container 0, so it ends at y 171, inside even the small bubble frame.
        w23.btn(4, 140, 121, 150, 50, "OK", GO);
        w23.anim(5, 0, 0, 80, 80, ui("pointer", id -> spr(id, 80, 80).frame(r(24, 0, 32, 56, swatch(new Color(0xE03030))), r(8, 48, 64, 32, circle(new Color(0xE03030))))
                .frame(r(24, 0, 32, 56, swatch(new Color(0x3050E0))), r(8, 48, 64, 32, circle(new Color(0x3050E0))))));
        w23.btn(6, 0, 0, 80, 100, ui("target", id -> {
            Spr s = spr(id, 80, 100);
            // Frame 1, the pressed state, is brighter at alpha 110; the other three frames use 60.
            for (int f = 0; f < 4; f++) s.frame(box(80, 100, new Color(255, 255, 255, f == 1 ? 110 : 60)));
            return s;
        }));
        // Only 0, 5 and 6 are roots; objects 1 to 4 are reached through container 0.
        w23.root(0, 5, 6);

        // ---- 24 MenuNeedTime: targets drawn by code; 8 bonus count; 4 / 9 blocks; 2 continue.
        Win w24 = win(24);
        panel(w24, 0, 1, 212, 60, 600, 480, "Time is up", PANEL);
        // Containers 4 and 9 occupy the same rect.
        w24.cont(4, 262, 360, 500, 80, 3, 8);
        w24.anim(3, 0, 0, 500, 80, uiLabel(500, 80, "Use a time bonus?", CARD));
        // Relative to container 4, so the count sits at screen x 262 + 400 = 662.
        w24.text(8, 400, 20, 90, 40, F_NUM, A_R, -1);
        w24.cont(9, 262, 360, 500, 80, 5);
        w24.anim(5, 0, 0, 500, 80, uiLabel(500, 80, "No time bonus left", CARD));
        w24.btn(2, 422, 456, 180, 64, "Continue", GO);
        w24.root(0, 1, 4, 9, 2);

        infoShop(25, true);
        ourFarm();

        // ---- 28 MenuInfoOurFarm: 2 picture (frames 1/2), 1 text, 4 close.
        Win w28 = win(28);
        panel(w28, 0, 3, 262, 130, 500, 340, "Info", PANEL);
        // Three frames, so frames 1 and 2 exist.
        w28.anim(2, 452, 196, 120, 100, uiFrames("infopic", 120, 100, 3, false));
        w28.text(1, 282, 306, 460, 70, F_TXT, A_C, -1).p(4, 1);
        w28.btn(4, 422, 390, 180, 64, "OK", GO);
        w28.root(0, 3, 2, 1, 4);

        choose();

        // ---- 30 MenuGate: 0 title, 1 stars, 2 info (y 496/509), 3 price block, 7 price, 4 close, 6 open.
        Win w30 = win(30);
        w30.anim(5, 212, 60, 600, 520, uiPanel(600, 520, PANEL));
        w30.text(0, 212, 60, 600, 52, F_BIG, A_C, -1);
        w30.text(1, 262, 140, 500, 60, F_BIG, A_C, -1);
        // Children 8 and 7 fill the whole container, a card with the price text over it.
        w30.cont(3, 362, 220, 300, 80, 8, 7);
        w30.anim(8, 0, 0, 300, 80, uiPanel(300, 80, CARD));
        w30.text(7, 0, 0, 300, 80, F_BIG, A_C, -1);
        w30.btn(6, 422, 320, 180, 64, "Open", GO);
        w30.text(2, 232, 496, 560, 70, F_TXT, A_C, -1).p(4, 1);
        w30.btn(4, 740, 64, 64, 48, "X", CLOSE);
        w30.root(5, 0, 1, 3, 6, 2, 4);

        profiles();
    }

    /** 7 MenuMoneyBox (active): list base 5 of columns (template 0, two cards each). */
    static void moneyBox() {
        Win w = win(7);
        w.anim(1, 0, 0, 1024, 84, uiPanel(1024, 84, HUD));
        w.btn(20, 12, 12, 140, 60, "Back", NAV);
        // Frame 0 reads Bank and frame 1 Boosters.
        w.anim(7, 362, 14, 300, 56, ui("bankhead", id -> spr(id, 300, 56).frame(box(300, 56, BAR), wordRect("Bank", 22, 300, 56))
                .frame(box(300, 56, BAR), wordRect("Boosters", 22, 300, 56))));
        w.anim(2, 700, 20, 40, 40, coin());
        w.text(21, 746, 20, 110, 40, F_NUM, A_LV, -1);
        w.anim(3, 862, 20, 40, 40, crys());
        w.text(22, 908, 20, 110, 40, F_NUM, A_LV, -1);
        // Backdrop bands for the two card rows (cards A above y 340, B below).
        w.anim(6, 0, 100, 1024, 240, uiPanel(1024, 240, new Color(255, 244, 214, 120)));
        // The band for row B: y 356 is the list's y 100 plus the row's offset 256.
        w.anim(8, 0, 356, 1024, 180, uiPanel(1024, 180, new Color(255, 244, 214, 120)));
        // 960 px wide, three 320 px columns.
        w.list(5, 32, 100, 960, 436, 0);
        // Column template: 0 picture A, 1 name A, 2 tap area A, 3 price circle A, 4 store price A,
        // 5 game price A, 6/7 discount A, 8 picture B, 9 name B, 10 tap area B, 11 circle B,
        // 12 store price B, 13 game price B / FREE!, 14/15 discount B.
        w.cont(0, 0, 0, 320, 436, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 48, 49, 50);
        // Row A starts at y 0 with a 240 px tap height and row B at 256 with 180, ending at 436,
        // the list's height.
        int[] ys = {0, 256};
        // ids[k] holds row k's eight objects in child-position order; the template's child list
        // gives them positions 0 to 7 and 8 to 15.
        int[][] ids = {{30, 31, 32, 33, 34, 35, 36, 37}, {38, 39, 40, 41, 42, 48, 49, 50}};
        for (int k = 0; k < 2; k++) {
            int y = ys[k], h = k == 0 ? 240 : 180;
            int[] c = ids[k];
            w.anim(c[0], 16, y + 8, 110, 110, 58);
            w.text(c[1], 130, y + 8, 176, 60, F_TXT, A_L, -1).p(4, 1);
            // An invisible tap area over the whole row, 312 px wide.
            w.btn(c[2], 4, y, 312, h, -1);
            w.anim(c[3], 130, y + 70, 44, 44, uiFrames("pricecircle", 44, 44, 3, true));
            // Store price and game price share one rect.
            w.text(c[4], 176, y + 70, 134, 44, F_NUM, A_LV, -1);
            w.text(c[5], 176, y + 70, 134, 44, F_NUM, A_LV, -1);
            w.text(c[6], 16, y + 120, 140, 36, F_SMALL, A_LV, -1);
            w.text(c[7], 160, y + 120, 140, 36, F_SMALL, A_LV, -1);
        }
        // Mode 0 panel (17): crystal converter; mode 1 panel (43): booster and time counters.
        w.cont(17, 0, 536, 1024, 64, 11, 13, 10, 14, 9, 18, 53, 54);
        w.anim(11, 0, 0, 1024, 64, uiPanel(1024, 64, HUD));
        // 13 / 14 repeat while their frame is 0: frame 0 is the pressed look, frame 1 the up look.
        for (Object[] pm : new Object[][]{{13, 20, "-"}, {14, 168, "+"}}) {
            String word = (String) pm[2];
            // Frame 0 is built in the pressed colour and frame 1 in the normal one, so states(1,
            // 0, 2, 2) shows frame 1 when up and frame 0 when held.
            w.btn((Integer) pm[0], (Integer) pm[1], 6, 60, 56, ui("pm" + word, id -> spr(id, 60, 56)
                    .frame(box(60, 56, KIND[NAV][1]), wordRect(word, 20, 60, 56)).frame(box(60, 56, KIND[NAV][0]), wordRect(word, 20, 60, 56))
                    .frame(box(60, 56, GREY), wordRect(word, 20, 60, 56)))).states(1, 0, 2, 2);
        }
        w.text(10, 84, 6, 80, 56, F_NUM, A_C, -1);
        w.text(9, 236, 6, 120, 56, F_NUM, A_LV, -1);
        w.btn(18, 360, 6, 170, 56, "Convert", SHOP);
        w.btn(53, 560, 6, 200, 56, "Daily swap", ALT);
        w.anim(54, 790, 6, 220, 56, uiLabel(220, 56, "Free video", CARD));
        // The mode 1 panel occupies the same rect as panel 17.
        w.cont(43, 0, 536, 1024, 64, 12, 15, 44, 19, 45, 23, 46, 51, 47, 26, 25, 27, 28, 29, 4);
        w.anim(12, 0, 0, 1024, 64, uiPanel(1024, 64, HUD));
        for (int i = 0; i < 4; i++) {
            // Icons are 150 px apart from x 10, and each counter, ids 44 to 47, sits 48 px to the
            // right of its icon. All four icons share one sheet frame.
            w.anim(new int[]{15, 19, 23, 51}[i], 10 + i * 150, 10, 44, 44, icon(44, KIND[VIP][0]));
            w.text(44 + i, 58 + i * 150, 12, 80, 44, F_NUM, A_LV, -1);
        }
        w.btn(26, 612, 8, 80, 52, "Time", ALT);
        w.text(25, 696, 8, 70, 52, F_NUM, A_LV, -1);
        w.btn(27, 770, 8, 70, 52, "Ad", GREYK);
        w.btn(28, 844, 8, 70, 52, "Gift", GREYK);
        w.btn(29, 918, 8, 40, 52, "?", GREYK);
        w.text(4, 960, 8, 64, 52, F_NUM, A_LV, -1);
        w.anim(16, 160, 24, 190, 36, uiLabel(190, 36, "From level 14", CARD));
        w.anim(52, 0, 0, 10, 10, uiPanel(10, 10, CLEAR));
        w.anim(24, 502, 80, 20, 20, dots());
        w.root(1, 20, 7, 2, 21, 3, 22, 6, 8, 5, 17, 43, 16, 52, 24);
    }

    /** 8 MenuAward (active): list base 5, template 0 (card children 0..11). */
    static void awards() {
        Win w = win(8);
        w.anim(1, 0, 0, 1024, 84, uiPanel(1024, 84, HUD));
        w.btn(10, 12, 12, 140, 60, "Map", NAV);
        w.anim(2, 362, 14, 300, 56, uiLabel(300, 56, "Awards", BAR));
        w.anim(3, 700, 20, 40, 40, coin());
        w.text(21, 746, 20, 110, 40, F_NUM, A_LV, -1);
        w.anim(4, 862, 20, 40, 40, crys());
        w.text(22, 908, 20, 110, 40, F_NUM, A_LV, -1);
        w.list(5, 20, 100, 984, 440, 0);
        // Card: 0 background, 1 picture, 2 glass (not earned), 3 name, 4 info, 5 tap area, 6 claim
        // look (0 claim, 1 claimed), 7 "reward", 8 "+N~", 9 glass B, 10 progress bar, 11 "a/b".
        w.cont(0, 0, 0, 290, 440, 6, 7, 9, 11, 12, 13, 14, 15, 16, 17, 18, 19);
        // Card child positions follow the template's list: position 0 is object 6, 1 is 7, 2 is 9,
        // and positions 3 to 11 are objects 11 to 19.
        w.anim(6, 5, 0, 280, 440, uiPanel(280, 440, CARD));
        w.anim(7, 85, 16, 120, 120, uiFrames("awardpic", 120, 120, 32, true));
        w.anim(9, 85, 16, 120, 120, uiPanel(120, 120, new Color(60, 60, 60, 140)));
        w.text(11, 15, 146, 260, 40, F_TXT, A_C, -1).p(4, 1);
        w.text(12, 15, 190, 260, 100, F_SMALL, A_C, -1).p(4, 1);
        // An invisible tap area over the whole card.
        w.btn(13, 5, 0, 280, 440, -1);
        // Frame 0 reads Claim in green, frame 1 Claimed in grey.
        w.anim(14, 65, 378, 160, 52, ui("claim", id -> spr(id, 160, 52).frame(box(160, 52, KIND[GO][0]), wordRect("Claim", 20, 160, 52))
                .frame(box(160, 52, GREY), wordRect("Claimed", 20, 160, 52))));
        w.text(15, 15, 296, 130, 34, F_SMALL, A_LV, -1);
        w.text(16, 145, 296, 130, 34, F_NUM, A_R, -1);
        w.anim(17, 65, 378, 160, 52, uiPanel(160, 52, new Color(60, 60, 60, 150)));
        w.pbar(18, 30, 354, 230, 16, ui("awardbar", id -> spr(id, 230, 16).frame(box(230, 16, new Color(0x5A4A3A))).frame(box(230, 16, GOLD))));
        w.text(19, 30, 332, 230, 22, F_SMALL, A_C, -1);
        w.anim(24, 512, 548, 20, 20, dots());
        w.root(1, 10, 2, 3, 21, 4, 22, 5, 24);
    }

    /** 12 MenuShop (active): list base 5, template 0 (card children 0..11). */
    static void shop() {
        Win w = win(12);
        w.anim(1, 0, 0, 1024, 84, uiPanel(1024, 84, HUD));
        w.btn(8, 12, 12, 140, 60, "Back", NAV);
        w.text(17, 300, 14, 390, 56, F_BIG, A_C, -1);
        w.anim(2, 700, 20, 40, 40, coin());
        w.text(10, 746, 20, 110, 40, F_NUM, A_LV, -1);
        w.anim(3, 862, 20, 40, 40, crys());
        w.text(14, 908, 20, 110, 40, F_NUM, A_LV, -1);
        w.btn(16, 868, 530, 140, 60, "My farm", GO);
        w.list(5, 20, 96, 984, 430, 0);
        // Card: 0 background, 1 name, 2 stars (level), 3 tap area (state 2 at max level),
        // 4 building, 5 spare, 6 price, 7 "max", 8 need-buy mark, 9 checkbox, 10 price type, 11 VIP icon.
        w.cont(0, 0, 0, 290, 430, 4, 6, 7, 9, 11, 13, 15, 18, 19, 20, 21, 22);
        // By position: 0 is object 4, 1 is 6, 2 is 7, 3 is 9, 4 is 11, 5 is 13, 6 is 15, and 7 to
        // 11 are objects 18 to 22.
        w.anim(4, 5, 0, 280, 430, uiPanel(280, 430, CARD));
        w.text(6, 15, 10, 260, 50, F_TXT, A_C, -1).p(4, 1);
        w.anim(7, 45, 64, 200, 24, stars());
        // An invisible tap area over the whole card.
        w.btn(9, 5, 0, 280, 430, -1);
        // Game sprite 132 at its table size, 150 x 120.
        w.anim(11, 70, 100, 150, 120, 132);
        // Position 5 is a hidden filler text that never draws.
        w.text(13, 0, 0, 1, 1, F_TXT, A_L, -2).hide();
        w.text(15, 80, 340, 180, 48, F_NUM, A_LV, -1);
        w.anim(18, 90, 290, 110, 40, maxLabel());
        w.anim(19, 5, 226, 280, 40, uiLabel(280, 40, "Needed", new Color(0xE03030)));
        w.anim(20, 230, 100, 40, 40, checkbox());
        w.anim(21, 30, 342, 44, 44, priceType());
        w.anim(22, 20, 100, 48, 48, vipLabel());
        w.root(1, 8, 17, 2, 10, 3, 14, 5, 16);
    }
    static int coin() { return ui("coinicon2", id -> spr(id, 40, 40).frame(r(0, 0, 40, 40, circle(GOLD)))); }
    /**
     * The key is size plus RGB, so icons of the same size and colour share one sheet frame.
     */
    static int icon(int size, Color c) { return sheetRef("i" + size + c.getRGB(), new int[][]{r(0, 0, size, size, circle(c))}); }
    static int crys() { return ui("crysicon2", id -> spr(id, 40, 40).frame(r(0, 0, 40, 40, circle(CRYSTAL)))); }
    /**
     * Frame 0 white, frame 1 gold.
     */
    static int dots() { return ui("dots", id -> spr(id, 20, 20).frame(r(4, 4, 12, 12, circle(WHITE))).frame(r(4, 4, 12, 12, circle(GOLD)))); }
    static int buyMark() { return uiFrames("buymark", 24, 24, 5, true); }
    static int maxLabel() { return uiLabel(110, 40, "MAX", KIND[GO][0]); }
    static int vipLabel() { return uiLabel(48, 48, "VIP", KIND[VIP][0]); }
    /**
     * Frame 0 gold, frame 1 crystal.
     */
    static int priceType() { return ui("pricetype", id -> spr(id, 44, 44).frame(r(0, 0, 44, 44, circle(GOLD))).frame(r(0, 0, 44, 44, circle(CRYSTAL)))); }
    static int stars() {
        return ui("stars", id -> {
            Spr s = spr(id, 200, 24);
            for (int f = 0; f < 26; f++) {
                // n = f mod 6, so each frame shows 0 to 5 discs. Frames 11 to 18 are orange and 19
                // to 25 crystal-coloured; frame 20, for example, shows two crystal discs.
                int n = f % 6;
                List<int[]> rs = new ArrayList<>();
                rs.add(box(200, 24, new Color(60, 40, 20, 120)));
                // Discs are 33 px apart from x 4, so the fifth ends at 156, inside 200.
                for (int k = 0; k < n; k++) rs.add(r(4 + k * 33, 2, 20, 20, circle(f >= 19 ? CRYSTAL : f >= 11 ? new Color(0xFF8040) : GOLD)));
                s.frame(rs.toArray(new int[0][]));
            }
            return s;
        });
    }
    static int checkbox() {
        // Frame 0 is an empty grey square and frame 1 a green one.
        return ui("checkbox", id -> spr(id, 40, 40).frame(box(40, 40, WHITE), r(4, 4, 32, 32, swatch(new Color(0xDDDDDD))))
                .frame(box(40, 40, WHITE), r(6, 6, 28, 28, swatch(KIND[GO][0]))));
    }

    /** 14 MenuConsole: 43 drag area moving 44; 45 follows 44 and holds the commands; results 18 / 2 close. */
    static void console() {
        Win w = win(14);
        w.anim(2, 0, 0, 1024, 600, uiPanel(1024, 600, new Color(20, 20, 40, 230)));
        // Parameter 5 of 43 is 1, and its only child is 44.
        w.cont(43, 0, 0, 720, 600, 44).p(5, 1);
        // 1550 px tall, far more than the 600 px screen.
        w.cont(44, 0, 0, 720, 1550);
        Object[][] cmd = {{0, "All awards"}, {3, "Shop max"}, {4, "Shop +1"}, {5, "Shop clear"}, {7, "+100000"},
                {9, "End type"}, {10, "Reset"}, {11, "Force +"}, {12, "Force -"}, {13, "VIP 0"}, {14, "VIP +100"},
                {17, "All VIP"}, {18, "Notify"}, {19, "Award +1"}, {22, "Payment"}, {23, "Social"}, {25, "FPS"},
                {26, "Cloud save"}, {27, "Cloud load"}, {28, "Test L4"}, {29, "Test L5"}, {30, "Test L8"},
                {31, "Open levels"}, {37, "Boosters+5"}, {39, "Level +"}, {41, "Level -"}};
        // Room for every command plus ten label/text pairs (20 ids); copyOf trims the array to the
        // count used.
        int[] kids = new int[cmd.length + 20];
        int k = 0;
        for (int i = 0; i < cmd.length; i++) {
            int id = (Integer) cmd[i][0];
            // Four buttons per row, 172 px apart, with rows 62 px apart; 26 commands fill rows 0
            // to 6, and the last row ends at y 382 + 54 = 436. Payment (22) is the only teal one.
            w.btn(id, 10 + (i % 4) * 172, 10 + (i / 4) * 62, 164, 54, (String) cmd[i][1], id == 22 ? ALT : NAV);
            kids[k++] = id;
        }
        // These text ids fall between the command ids; add() throws on any clash.
        int[] tx = {1, 6, 15, 16, 20, 21, 24, 38, 40, 42};
        String[] tl = {"awards", "money", "force", "vip", "new awards", "end", "connect", "boosters", "level", "sync"};
        for (int i = 0; i < tx.length; i++) {
            // Two columns 350 px apart and 26 px rows from y 460; pair 9 lands at (360, 564).
            w.anim(50 + i, 10 + (i % 2) * 350, 460 + (i / 2) * 26, 110, 24, uiLabel(110, 24, tl[i], new Color(60, 60, 90)));
            w.text(tx[i], 124 + (i % 2) * 350, 460 + (i / 2) * 26, 226, 26, F_SMALL, A_LV, -1);
            kids[k++] = 50 + i;
            kids[k++] = tx[i];
        }
        // 45 holds the buttons and label pairs, and 44 stays empty.
        w.cont(45, 0, 0, 720, 1550, Arrays.copyOf(kids, k));
        // All three use action 8, with results 18, 2 and -1.
        w.act(46, 740, 470, 130, 56, "Farm", GO, 8, 18);
        w.act(47, 880, 470, 130, 56, "Test lvl", GO, 8, 2);
        w.act(48, 880, 536, 130, 56, "Close", CLOSE, 8, -1);
        w.root(2, 43, 45, 46, 47, 48);
    }

    /** 18 MenuDependence: level intro (targets and factories drawn by code). */
    static void dependence() {
        Win w = win(18);
        w.anim(0, 150, 20, ui("depbg", id -> {
            Spr s = spr(id, 724, 570);
            // 30 frames, with frame 26 alone in the VIP colours.
            for (int f = 0; f < 30; f++) s.frame(box(724, 570, f == 26 ? new Color(0xE0C8F0) : PANEL), r(0, 0, 724, 52, swatch(f == 26 ? KIND[VIP][1] : BAR)));
            return s;
        }));
        w.text(1, 150, 20, 724, 52, F_BIG, A_C, -1);
        w.btn(6, 804, 22, 64, 48, "X", CLOSE);
        // The VIP picture and its text start hidden.
        w.anim(22, 170, 100, 130, 130, uiFrames("vippic", 130, 130, 8, false)).hide();
        w.text(21, 170, 236, 140, 140, F_SMALL, A_L, -1).p(4, 1).hide();
        // Medal rows: times 11/12/13 (gold/silver/pass), rewards 10/9/7.
        w.anim(2 + 30, 320, 205, 400, 150, uiPanel(400, 150, CARD));
        String[] medal = {"Gold", "Silver", "Pass"};
        int[][] mids = {{11, 10}, {12, 9}, {13, 7}};
        for (int i = 0; i < 3; i++) {
            int y = 212 + i * 46;
            // Label ids 33 to 35 in gold, silver and bronze; time and reward texts sit on rows 46
            // px apart from y 212.
            w.anim(33 + i, 330, y, 100, 40, uiLabel(100, 40, medal[i], new Color[]{GOLD, new Color(0xC0C0C0), new Color(0xC88A50)}[i]));
            w.text(mids[i][0], 440, y, 130, 40, F_NUM, A_LV, -1);
            w.text(mids[i][1], 580, y, 130, 40, F_NUM, A_LV, -1);
        }
        // 15 replay block (best time 18).
        w.cont(15, 730, 205, 130, 150, 36, 18);
        w.anim(36, 0, 0, 130, 150, uiLabel(130, 60, "Best", CARD));
        w.text(18, 0, 60, 130, 40, F_NUM, A_C, -1);
        // 4 factory block with 14 (tap when a factory is missing -> shop).
        w.cont(4, 310, 370, 420, 116, 37, 14);
        w.anim(37, 0, 0, 420, 116, uiPanel(420, 116, new Color(255, 255, 255, 90)));
        // An invisible tap area over the whole factory block.
        w.btn(14, 0, 0, 420, 116, -1);
        // 8 shop (lesson 19 hole at 425,540), 2 start (lesson 8 hole at 615,540) + 20 its look.
        w.btn(8, 350, 506, 150, 64, "Shop", SHOP);
        w.btn(2, 530, 506, 170, 64, "Play", GO);
        w.anim(20, 534, 510, 24, 24, uiFrames("startlook", 24, 24, 4, true));
        w.btn(3, 206, 539, 110, 50, -1);         // lesson 7/18: the OK that DrawPost paints (sprite 65 at 206, 536 / 216)
        w.root(0, 1, 6, 22, 21, 32, 33, 11, 10, 34, 12, 9, 35, 13, 7, 15, 4, 8, 2, 20, 3);
    }

    /** 20 MenuInfoShop / 25 MenuInfoVIP: 7 name, 12 picture, 1 description, 3 spare, 10 price (25), 6 select + 8 mark, 4 close, 5 bank (25). */
    static void infoShop(int id, boolean vip) {
        Win w = win(id);
        // The VIP variant uses a lilac panel.
        w.anim(0, 182, 40, 660, 530, uiPanel(660, 530, vip ? new Color(0xE0C8F0) : PANEL));
        w.text(7, 182, 40, 660, 52, F_BIG, A_C, -1);
        w.btn(4, 772, 42, 64, 48, "X", CLOSE);
        w.anim(12, 440, 110, 150, 120, 132);
        w.text(1, 212, 350, 600, 120, F_TXT, A_C, -1).p(4, 1).p(7, 1);
        w.text(3, 212, 250, 600, 40, F_TXT, A_C, -1);
        if (vip) w.text(10, 362, 300, 300, 44, F_NUM, A_C, -1);
        w.btn(6, 437, 480, 150, 60, "Select", GO);        // lesson 21 hole at (512,510)
        w.anim(8, 441, 484, 24, 24, buyMark());
        if (vip) w.act(5, 612, 480, 150, 60, "Bank", ALT, 8, -2);   // the map opens the money box on -2
        // The root lists differ only by 10 and 5, which exist only in the VIP variant.
        if (vip) w.root(0, 7, 4, 12, 1, 3, 10, 6, 8, 5);
        else w.root(0, 7, 4, 12, 1, 3, 6, 8);
    }

    /** 27 MenuOurFarm (active): buildings drawn by code; buttons are tap areas over them. */
    static void ourFarm() {
        Win w = win(27);
        w.anim(2, 10, 6, 40, 40, ui("staricon", id -> spr(id, 40, 40).frame(r(0, 0, 40, 40, circle(GOLD)))));
        w.text(0, 54, 6, 120, 40, F_NUM, A_LV, -1);
        // A uiFrames sprite with a single frame.
        w.anim(3, 190, 6, 40, 40, uiFrames("scoreicon", 40, 40, 1, true));
        w.text(1, 234, 6, 120, 40, F_NUM, A_LV, -1);
        w.anim(6, 700, 6, 40, 40, coin());
        w.text(4, 746, 6, 110, 40, F_NUM, A_LV, -1);
        w.anim(7, 862, 6, 40, 40, crys());
        w.text(5, 908, 6, 110, 40, F_NUM, A_LV, -1);
        w.btn(8, 12, 530, 140, 60, "Shop", SHOP);
        w.btn(28, 170, 530, 140, 60, "Share", NAV).hide();
        // {id, x, y, w, h}: objectInfo positions and the sprite sizes of gameSprites().
        int[][] areas = {{22, 464, -14, 110, 130}, {23, 342, 440, 180, 140}, {16, 715, 345, 130, 120}, {15, 735, 205, 130, 120},
                {13, 150, 340, 130, 120}, {11, 190, 82, 130, 120}, {12, 105, 210, 130, 120}, {14, 655, 82, 130, 120},
                {24, 507, 430, 120, 70}, {27, 310, 100, 100, 84}, {10, 519, 271, 64, 64}, {9, 320, 295, 64, 64},
                {17, 263, 191, 64, 64}, {19, 511, 141, 64, 64}, {21, 444, 338, 64, 64}, {20, 547, 357, 64, 64},
                {18, 601, 200, 64, 64}, {25, 661, 430, 120, 70}, {26, 820, 405, 120, 70}};
        // Room for the eight counter ids, every area, and buttons 8 and 28: areas.length + 10.
        int[] root = new int[areas.length + 10];
        int k = 0;
        // Icon and value ids in pairs, in draw order.
        for (int id : new int[]{2, 0, 3, 1, 6, 4, 7, 5}) root[k++] = id;
        // Pulls each area's top down to y 52 and keeps its bottom edge, so no area reaches the
        // counter row. Example: area 22 at y -14, 130 tall, becomes y 52 and 130 - 66 = 64 tall,
        // still ending at 116. Areas starting at y 52 or lower are unchanged.
        for (int[] a : areas) { w.btn(a[0], a[1], Math.max(a[2], 52), a[3], a[4] - Math.max(0, 52 - a[2]), -1); root[k++] = a[0]; }
        root[k++] = 8; root[k++] = 28;
        w.root(Arrays.copyOf(root, k));
    }

    /**
     * 29 MenuChooseOurFarm: exactly 17 objects, ids 0..16, so the checkbox buttons of cards 0-3 get
     * the runtime ids 32, 47, 62, 77. 0 template (14 children), 5 list base, 8 close.
     */
    static void choose() {
        Win w = win(29);
        // The list's template, 0, is its only direct child.
        w.list(5, 80, 110, 870, 420, 0);
        // Card: 0 bg, 1 name, 2 stars, 3 tap area, 4 house, 5 spare, 6 price, 7 max, 8 need-buy,
        // 9 hidden, 10 price type, 11 VIP icon, 12 checkbox look, 13 checkbox button.
        w.cont(0, 0, 0, 290, 420, 1, 2, 3, 4, 6, 7, 9, 10, 11, 12, 13, 14, 15, 16);
        w.anim(1, 5, 0, 280, 420, uiPanel(280, 420, CARD));
        w.text(2, 15, 10, 260, 50, F_TXT, A_C, -1).p(4, 1);
        w.anim(3, 45, 64, 200, 24, stars());
        // An invisible tap area over the whole card.
        w.btn(4, 5, 0, 280, 420, -1);
        w.anim(6, 70, 100, 150, 120, 132);
        w.text(7, 0, 0, 1, 1, F_TXT, A_L, -2).hide();
        w.text(9, 80, 300, 180, 48, F_NUM, A_LV, -1);
        w.anim(10, 90, 250, 110, 40, maxLabel());
        w.anim(11, 5, 226, 280, 20, uiLabel(280, 20, "Needed", new Color(0xE03030)));
        w.anim(12, 200, 20, 10, 10, uiPanel(10, 10, CLEAR));
        w.anim(13, 30, 302, 44, 44, priceType());
        w.anim(14, 20, 100, 48, 48, vipLabel());
        w.anim(15, 120, 354, 40, 40, checkbox());
        w.btn(16, 100, 350, 80, 48, ui("checkbtn", id -> {
            Spr s = spr(id, 80, 48);
            // Alpha 60 for frames 0 and 1, and 20 for frames 2 and 3.
            for (int f = 0; f < 4; f++) s.frame(r(0, 0, 80, 48, swatch(new Color(255, 255, 255, f >= 2 ? 20 : 60))));
            return s;
        }));
        w.btn(8, 900, 40, 64, 56, "X", CLOSE);
        // 29 has no free id for a panel; the list clips and the close button sits above it.
        w.root(5, 8);
    }

    /** 100 MenuProfiles: list base 4 (vertical), template 5 = {0 row button, 1 number, 2 name, 3 marker}. */
    static void profiles() {
        Win w = win(100);
        w.anim(6, 262, 40, 500, 520, uiPanel(500, 520, PANEL));
        w.anim(7, 262, 40, 500, 52, uiLabel(500, 52, "Players", BAR));
        // Parameter 3 is 2 here, where list() set 1.
        w.list(4, 292, 110, 440, 330, 5).p(3, 2);
        w.cont(5, 0, 0, 440, 64, 0, 1, 2, 8);
        w.btn(0, 0, 2, 440, 60, ui("rowbtn", id -> {
            Spr s = spr(id, 440, 60);
            // Frame 0 up, frame 1 pressed, frames 2 and 3 disabled.
            for (Color c : new Color[]{CARD, PANEL, GREY, GREY}) s.frame(box(440, 60, c));
            return s;
        }));
        w.text(1, 10, 2, 50, 60, F_NUM, A_LV, -1);
        w.text(2, 64, 2, 300, 60, F_TXT, A_LV, -1);
        w.anim(8, 390, 14, 36, 36, uiFrames("selmark", 36, 36, 1, true));
        w.btn(3, 282, 470, 140, 60, "Add", GO);
        w.btn(10, 442, 470, 140, 60, "Delete", CLOSE);
        w.btn(13, 602, 470, 140, 60, "Close", NAV);
        w.root(6, 7, 4, 3, 10, 13);
    }

    // ============================================================================================
    // Fonts: atlas 0 holds the glyphs of three sizes, then filler pieces up to 1834, then (as
    // drawn pixels) the 47 pieces the loader appends for accented letters.
    // ============================================================================================
    static final int ATL0_W = 512, ATL0_H = 1024, FILE_PIECES0 = 1834;
    /**
     * Index = size group. The glyph pieces of group s start after all pieces of the groups below
     * it.
     */
    static final int[] SIZES = {15, 19, 25};                 // point sizes S, M, L
    /**
     * Fourteen font ids. Its length also sets the header's font count and the loop bound in
     * fontFile.
     */
    static final int[] FONT_SIZE = {1, 0, 2, 1, 1, 2, 2, 1, 1, 1, 0, 1, 2, 2};   // font id -> size group
    /**
     * Outline pixels on each side of a glyph; every cell gets 2 * OUTLINE extra width and height.
     */
    static final int OUTLINE = 2;
    /** Glyphs drawn per size; the blank space glyph is only for font 8 (other fonts space by WordDistance). */
    static String charset() {
        // Index 0 is the space. A glyph's index in this string is also its index within its size
        // group.
        StringBuilder sb = new StringBuilder(" ");
        // ASCII 33 to 126 take indices 1 to 94.
        for (char c = 33; c < 127; c++) sb.append(c);
        // The 64 Cyrillic letters U+0410 to U+044F take indices 95 to 158.
        for (char c = 0x410; c <= 0x44F; c++) sb.append(c);
        // 51 more letters and the symbol glyphs § and ¥ take 159 to 209, so each size group holds
        // 210 glyphs.
        sb.append("ЁёéèêàçüöäßñóáíúÉ¿ÀÁÇÖÜâãìîôõùûąćęğİıŁłńŒœŚśŞşźŻż§¥");
        return sb.toString();
    }
    /**
     * descent is the size group's descent, the same for every glyph of that size.
     */
    static class Glyph { char c; int x, y, w, h, descent; }
    /**
     * One list per size group, in charset order.
     */
    static List<List<Glyph>> glyphs = new ArrayList<>();
    static int[] ascent = new int[3], descentS = new int[3], spaceW = new int[3];

    /** Lays out and draws the glyph atlas; returns its image. Piece i of the atlas file is glyph order. */
    static BufferedImage fontAtlas(List<int[]> rects) {
        // 512 x 1024 ARGB, transparent wherever nothing is drawn.
        BufferedImage img = new BufferedImage(ATL0_W, ATL0_H, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = gfx(img);
        String cs = charset();
        // The packing position carries on across the three sizes; x and y are not reset between
        // groups.
        int x = 0, y = 0, rowH = 0;
        for (int s = 0; s < 3; s++) {
            Font f = base.deriveFont((float) SIZES[s]);
            FontMetrics fm = g.getFontMetrics(f);
            ascent[s] = fm.getAscent();
            descentS[s] = fm.getDescent();
            spaceW[s] = fm.charWidth(' ');
            // Every cell of a size has the same height: ascent plus descent plus the outline at
            // top and bottom.
            int h = ascent[s] + descentS[s] + 2 * OUTLINE;
            List<Glyph> list = new ArrayList<>();
            for (char c : cs.toCharArray()) {
                // The three symbol glyphs get a near-square cell ascent + 2 wide instead of the
                // font's width for that character.
                int w = (c == '~' || c == '§' || c == '¥') ? ascent[s] + 2 : fm.charWidth(c);
                w += 2 * OUTLINE;
                // Shelf packing: move to a new row when the cell would pass the right edge, with a
                // 1 px gap between rows and between cells.
                if (x + w > ATL0_W) { x = 0; y += rowH + 1; rowH = 0; }
                Glyph gl = new Glyph(); gl.c = c; gl.x = x; gl.y = y; gl.w = w; gl.h = h; gl.descent = descentS[s];
                drawGlyph(g, f, s, gl);
                // One rect per glyph in drawing order, so with 210 glyphs per size, glyph k of
                // group s is piece 210 * s + k.
                rects.add(new int[]{x, y, w, h});
                list.add(gl);
                x += w + 1;
                rowH = Math.max(rowH, h);
            }
            glyphs.add(list);
        }
        // Checked after all three sizes: the rows must end by y 940, and the fixed rects drawn
        // next begin at y 950 or lower down.
        if (y + rowH > 940) throw new IllegalStateException("glyph atlas overflows into the fixed pieces");
        // The loader's fixed pieces (MG_LOADER.LoadAtlas): drawn with the letters the fonts map.
        String fixed = "âîû\0ÁÃÇÈÉÔÜâîõùúû\0œâîû\0œîû\0œîû\0œâîû\0œâîû\0œâîû\0œ";
        int[][] fr = {{3, 961, 12, 14}, {4, 976, 8, 14}, {2, 991, 12, 14}, {3, 1008, 12, 14}, {19, 962, 16, 21}, {18, 985, 16, 21},
                {56, 978, 15, 19}, {38, 968, 12, 21}, {42, 990, 12, 21}, {55, 999, 18, 21}, {74, 981, 17, 21}, {74, 962, 14, 18},
                {74, 1003, 11, 18}, {54, 961, 14, 17}, {93, 986, 13, 18}, {93, 967, 13, 18}, {108, 965, 13, 18}, {88, 1005, 14, 16},
                {18, 1007, 21, 14}, {108, 985, 12, 18}, {111, 1004, 8, 18}, {123, 965, 12, 18}, {123, 986, 12, 16}, {121, 1006, 17, 13},
                {141, 964, 21, 42}, {166, 960, 28, 42}, {197, 965, 28, 37}, {228, 965, 40, 30}, {271, 962, 14, 30}, {287, 962, 20, 30},
                {307, 961, 20, 27}, {330, 961, 28, 22}, {311, 990, 21, 32}, {337, 989, 15, 32}, {354, 988, 22, 32}, {366, 951, 20, 31},
                {389, 950, 30, 23}, {161, 1005, 11, 17}, {176, 1005, 7, 17}, {187, 1004, 12, 17}, {201, 1007, 11, 16}, {214, 1007, 17, 12},
                {236, 999, 11, 17}, {250, 999, 8, 17}, {274, 997, 12, 17}, {261, 1001, 11, 16}, {290, 1002, 17, 12}};
        // The i-th character of fixed goes into the i-th rect of fr; both hold 47 entries, and a
        // NUL leaves its rect blank.
        for (int i = 0; i < fr.length; i++) {
            char c = fixed.charAt(i);
            if (c == 0) continue;
            int[] q = fr[i];
            // create clips to the rect and moves the origin to its corner, so each letter stays
            // inside its own rect.
            Graphics2D gg = (Graphics2D) g.create(q[0], q[1], q[2], q[3]);
            // The point size is 0.85 times the rect height, e.g. 11.9 pt for a rect 14 px tall.
            Font f = base.deriveFont(q[3] * 0.85f);
            FontMetrics fm = gg.getFontMetrics(f);
            // Squeezes a letter horizontally when it is wider than the rect width minus 2;
            // narrower letters keep scale 1.
            gg.scale(Math.min(1f, (q[2] - 2f) / Math.max(1, fm.charWidth(c))), 1);
            // Baseline 2 px above the rect bottom, with a 1 px outline.
            outlined(gg, f, String.valueOf(c), 1, q[3] - 2, 1f);
            gg.dispose();
        }
        g.dispose();
        return img;
    }
    static void drawGlyph(Graphics2D g, Font f, int s, Glyph gl) {
        Graphics2D gg = (Graphics2D) g.create(gl.x, gl.y, gl.w, gl.h);
        // Here base is the baseline y inside the cell and shadows the static font; the glyph's top
        // is base - a.
        int a = ascent[s], base = OUTLINE + a;
        // '~' is a gold disc one ascent tall.
        if (gl.c == '~') { icon(gg, new Ellipse2D.Float(OUTLINE + 1, base - a + 2, a - 2, a - 2), GOLD); }
        else if (gl.c == '§') {
            Polygon p = new Polygon();
            // A rhombus: top point, right point a third of the way down, bottom point on the
            // baseline, then left point.
            int cx = OUTLINE + a / 2 + 1, top = base - a + 2;
            p.addPoint(cx, top); p.addPoint(cx + a / 2 - 1, top + a / 3); p.addPoint(cx, base); p.addPoint(cx - a / 2 + 1, top + a / 3);
            icon(gg, p, CRYSTAL);
        } else if (gl.c == '¥') {
            Polygon p = new Polygon();
            double cx = OUTLINE + a / 2.0 + 1, cy = base - a / 2.0, ro = a / 2.0, ri = ro * 0.45;
            // Ten points alternating between outer radius a/2 and 0.45 of it, starting straight
            // up, form a five-pointed star.
            for (int i = 0; i < 10; i++) {
                double an = -Math.PI / 2 + i * Math.PI / 5, rr = i % 2 == 0 ? ro : ri;
                p.addPoint((int) Math.round(cx + rr * Math.cos(an)), (int) Math.round(cy + rr * Math.sin(an)));
            }
            icon(gg, p, GOLD);
        } else outlined(gg, f, String.valueOf(gl.c), OUTLINE, base, OUTLINE);
        gg.dispose();
    }
    static void icon(Graphics2D g, Shape s, Color c) {
        g.setColor(c); g.fill(s);
        // The edge colour is darker() applied twice, drawn with a 1.5 px stroke.
        g.setColor(c.darker().darker()); g.setStroke(new BasicStroke(1.5f)); g.draw(s);
    }
    static void outlined(Graphics2D g, Font f, String t, float x, float y, float stroke) {
        Shape sh = new TextLayout(t, f, g.getFontRenderContext()).getOutline(AffineTransform.getTranslateInstance(x, y));
        // The stroke is twice the requested width and centred on the outline. The white fill
        // covers its inner half, so `stroke` pixels of dark edge show outside the letter.
        g.setColor(new Color(20, 20, 20)); g.setStroke(new BasicStroke(stroke * 2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.draw(sh);
        g.setColor(WHITE); g.fill(sh);
    }
    static byte[] fontFile() {
        Out o = new Out();
        for (int id = 0; id < FONT_SIZE.length; id++) {
            int s = FONT_SIZE[id];
            List<Glyph> gl = glyphs.get(s);
            int first = 0;
            // first is the piece index of this group's glyph 0: the glyph counts of the lower
            // groups summed, e.g. 420 for group 2.
            for (int k = 0; k < s; k++) first += glyphs.get(k).size();
            int h = ascent[s] + descentS[s] + 2 * OUTLINE;
            // Per-font header: id, cell height, baseline from the cell top (OUTLINE + ascent), 0,
            // space width, 0.
            o.s(id).s(h).s(OUTLINE + ascent[s]).s(0).s(spaceW[s]).s(0);
            // Font 8 (Chinese mode) maps glyph i to the i-th character of texts 403..410 joined
            // (" !\"#...xyz{|}~§¥") and falls back to glyph 647, so it carries 648 entries.
            String cs = charset(), order = cs.substring(0, 95) + "§¥";
            // Every font except 8 carries every glyph but the space, size - 1 entries.
            int n = id == 8 ? 648 : gl.size() - 1;
            o.s(n);
            for (int i = 0; i < n; i++) {
                // Font 8 looks each listed character up in charset, and past the 97 listed
                // characters every entry points at the '?' glyph. Other fonts take glyph i + 1,
                // skipping the space.
                int gi = id != 8 ? i + 1 : i < order.length() ? cs.indexOf(order.charAt(i)) : cs.indexOf('?');
                Glyph g = gl.get(gi);
                // Each entry: descent + OUTLINE, OUTLINE, OUTLINE, atlas piece, character code;
                // font 8's '?' entries carry 0xFFFF instead of a code.
                o.s(g.descent + OUTLINE).s(OUTLINE).s(OUTLINE).s(first + gi).s(id != 8 || i < order.length() ? g.c : 0xFFFF);
            }
        }
        return o.bytes();
    }

    // ============================================================================================
    // Binary writers (little-endian, MG_DATA_BUFFER).
    // ============================================================================================
    static class Out {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        /**
         * Low byte first, and only the low 16 bits survive, so -1 is written FF FF and -3 FD FF.
         */
        Out s(int v) { b.write(v & 255); b.write((v >> 8) & 255); return this; }
        /**
         * A 32-bit value goes out as two little-endian shorts, low half first.
         */
        Out i(int v) { s(v & 0xFFFF); s(v >>> 16); return this; }
        Out b(int v) { b.write(v & 255); return this; }
        /**
         * Every array carries a 16-bit count first.
         */
        Out ints(int[] a) { s(a.length); for (int v : a) i(v); return this; }
        /**
         * bytes(byte[]) writes a counted list, while bytes() with no argument returns the buffer.
         */
        Out bytes(byte[] a) { s(a.length); for (byte v : a) b(v); return this; }
        Out shorts(int[] a) { s(a.length); for (int v : a) s(v); return this; }
        byte[] bytes() { return b.toByteArray(); }
    }
    static void header(Out o, List<Spr> spr, int fonts, int[] atlases, List<Win> ws, boolean flags) {
        // ds.12 passes 14 fonts and the atlases {0, 1}, and d.12 passes none. MAX_SPRITE must be
        // set before this runs.
        o.s(spr.size()).s(MAX_SPRITE).s(0).s(fonts).s(FONT_SIZE.length - 1).s(atlases.length).s(1)
                .s(ws.size()).s(100).s(0).s(0).b(flags ? 1 : 0).b(flags ? 1 : 0).b(flags ? 1 : 0).s(0);
    }
    static int MAX_SPRITE;
    static void sprite(Out o, Spr s) {
        // Empty frames are added until there are more frames than rects, so no frame index that
        // passes Draw's test can fall outside the frame table.
        int rects = 0;
        for (List<int[]> f : s.frames) rects += f.size();
        // The written frame count, frames + empty, always exceeds the rect total. Example: a
        // button has 4 frames of 2 rects, 8 in all, so empty = 5 and 9 frames are written; sprite
        // 158 has 12 one-rect frames, so empty = 1.
        int empty = Math.max(1, rects + 1 - s.frames.size());
        o.s(s.id).s(s.w).s(s.h).s(rects).s(s.frames.size() + empty).b(s.atlas);
        // All rects go out as one flat list in frame order, five shorts each.
        for (List<int[]> f : s.frames) for (int[] q : f) o.s(q[0]).s(q[1]).s(q[2]).s(q[3]).s(q[4]);
        // Per-frame rect counts as single bytes, so a frame holds at most 255 rects.
        for (List<int[]> f : s.frames) o.b(f.size());
        // Padding frames count zero rects.
        for (int i = 0; i < empty; i++) o.b(0);
    }
    static void window(Out o, Win w) {
        // Parents from the child lists; gaps are filled with hidden empty texts.
        Map<Integer, Integer> parent = new HashMap<>();
        // Roots are marked first, so a root that some container also lists ends up with that
        // container as its parent.
        for (int id : w.root) parent.put(id, -3);
        // A child listed by two containers keeps the one with the higher id, because objects are
        // visited in id order.
        for (Obj c : w.objs.values()) for (int k : c.children) {
            if (!w.objs.containsKey(k)) throw new IllegalStateException("window " + w.id + ": child " + k + " missing");
            // Compares object identity, so only a container listing its own id trips it.
            if (w.objs.get(k) == c) throw new IllegalStateException("window " + w.id + ": self child");
            parent.put(k, c.id);
        }
        for (int id : w.root) if (!w.objs.containsKey(id)) throw new IllegalStateException("window " + w.id + ": root " + id + " missing");
        // One past the highest id, or 0 for an empty window such as 3.
        int max = w.objs.isEmpty() ? 0 : w.objs.lastKey() + 1;
        // Hidden filler texts take every unused id below max, so ids run densely from 0 to max - 1
        // and the object count written next equals max.
        for (int i = 0; i < max; i++) if (!w.objs.containsKey(i)) w.text(i, 0, 0, 1, 1, -1, 0, -2).hide();
        // Window header: id, 1, object count, 1024, 600, max, a one-element int list holding -1,
        // then the root ids.
        o.s(w.id).s(1).s(w.objs.size()).s(1024).s(600).s(max).ints(new int[]{-1}).shorts(w.root);
        for (Obj b : w.objs.values()) {
            b.parent = parent.getOrDefault(b.id, -3);
            // The common record: type, id, parent, visible byte, x, y, w, h, two zeros and the
            // align byte 20.
            o.s(b.type).s(b.id).s(b.parent).b(b.visible ? 1 : 0).s(b.x).s(b.y).s(b.w).s(b.h).s(0).s(0).b(20);
            switch (b.type) {
                case T_CONT: o.shorts(b.children); break;
                case T_ANIM: o.s(b.sprite); break;
                case T_BTN:
                    // Button payload: sprite, two zeros, counted state bytes, 0, a hit rect from
                    // (0, 0) covering the whole button, 1, then -1 and ten zeros.
                    o.s(b.sprite).s(0).s(0).bytes(b.states).b(0).shorts(new int[]{0, 0, b.w, b.h}).b(1)
                            .s(-1).s(0).s(0).s(0).s(0).s(0).s(0).s(0).s(0).s(0).s(0);
                    break;
                // The bar sprites built here keep the track in frame 0 and the fill in frame 1,
                // matching the bytes 0 and 1.
                case T_PBAR: o.s(b.sprite).bytes(new byte[]{0, 1}).b(0).s(0).s(0); break;
                // Texts have no payload; everything they need is in p.
                default: break;
            }
            // Every object ends with its ten parameters as a counted int list.
            o.ints(b.p);
        }
    }

    static void writeAll() throws Exception {
        List<int[]> atl0 = new ArrayList<>();
        // Must run before fontFile, which reads the glyphs, ascent and spaceW this call fills.
        BufferedImage a0 = fontAtlas(atl0);
        while (atl0.size() < FILE_PIECES0) atl0.add(new int[]{ATL0_W - 2, 0, 1, 1});
        byte[] fontData = fontFile();
        // Fills every piece's rect; the atlas 1 list below reads those rects.
        BufferedImage a1 = atlas1();
        // At least 255, and higher if any sprite id goes above that.
        MAX_SPRITE = Math.max(255, sprites.lastKey());

        List<Spr> startSpr = new ArrayList<>(), mainSpr = new ArrayList<>();
        // Only the load bar sprite goes into ds.12; every other sprite, sheets included, goes into
        // d.12.
        for (Spr s : sprites.values()) (s.id == uiMemo.get("loadbar") ? startSpr : mainSpr).add(s);
        List<Win> start = new ArrayList<>(), main = new ArrayList<>();
        for (Win w : wins.values()) (w.id == 2 ? start : main).add(w);

        Out ds = new Out();
        header(ds, startSpr, FONT_SIZE.length, new int[]{0, 1}, start, true);
        ds.s(0).s(1);
        // Atlas 0's rect list: index, count, then four shorts per piece, glyphs first and 1 x 1
        // fillers after.
        ds.s(0).s(atl0.size());
        for (int[] q : atl0) ds.s(q[0]).s(q[1]).s(q[2]).s(q[3]);
        // Atlas 1's rects in piece index order, which is request order, not the order atlas1
        // packed them in.
        ds.s(1).s(pieces.size());
        for (Object[] p : pieces) { int[] q = (int[]) p[2]; ds.s(q[0]).s(q[1]).s(q[2]).s(q[3]); }
        for (Spr s : startSpr) sprite(ds, s);
        for (Win w : start) window(ds, w);

        Out d = new Out();
        // d.12 declares no fonts or atlases; its sprite rects use the piece numbers that ds.12
        // lists.
        header(d, mainSpr, 0, new int[0], main, false);
        for (Spr s : mainSpr) sprite(d, s);
        for (Win w : main) window(d, w);

        write("ds.12", ds.bytes());
        write("d.12", d.bytes());
        write("font.12", fontData);
        png(a0, "img/Atl0.12.png");
        png(a1, "img/Atl1.12.png");
    }

    /** Packs atlas 1 (swatches, then discs, then words) and sets each piece's rect. */
    static BufferedImage atlas1() {
        int W = 1024, x = 0, y = 0, rowH = 0;
        List<Object[]> order = new ArrayList<>();
        // Packing groups swatches, then discs, then words. Each piece keeps its request-order
        // index because its rect is stored on the piece itself.
        for (String k : new String[]{"s", "c", "w"}) for (Object[] p : pieces) if (p[0].equals(k)) order.add(p);
        for (Object[] p : order) {
            int w, h;
            // Swatch cells are 8 x 8, disc cells 26 x 26, and word cells textSize plus 2 each way.
            if (p[0].equals("s")) { w = h = SW; }
            else if (p[0].equals("c")) { w = h = CIRC + 2; }
            else { int[] d = textSize((String) p[1], (Integer) p[3]); w = d[0] + 2; h = d[1] + 2; }
            // Wraps to a new row when a cell would pass 1024 px; cells touch, with no gap.
            if (x + w > W) { x = 0; y += rowH; rowH = 0; }
            // The rect is inset 1 px inside its cell.
            p[2] = new int[]{x + 1, y + 1, w - 2, h - 2};
            // Swatches use only the inner 4 x 4 of their cell while the colour fills all 8 x 8, so
            // each rect has 2 px of its own colour on every side.
            if (p[0].equals("s")) p[2] = new int[]{x + 2, y + 2, SW - 4, SW - 4};
            x += w; rowH = Math.max(rowH, h);
        }
        // The image is exactly as tall as the rows used.
        int H = y + rowH;
        BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = gfx(img);
        // Src copies each swatch colour with its alpha unchanged, so CLEAR stays fully transparent
        // and VEIL keeps alpha 150 instead of blending.
        g.setComposite(java.awt.AlphaComposite.Src);
        for (Object[] p : order) {
            int[] q = (int[]) p[2];
            if (p[0].equals("s")) { g.setColor((Color) p[1]); g.fillRect(q[0] - 2, q[1] - 2, SW, SW); }
            else if (p[0].equals("c")) {
                // From the first disc on, drawing blends. All discs and words come after the
                // swatches, so Src is never needed again.
                g.setComposite(java.awt.AlphaComposite.SrcOver);
                // A disc 23 px across placed half a pixel in, inside the 24 x 24 rect.
                g.setColor((Color) p[1]); g.fill(new Ellipse2D.Float(q[0] + 0.5f, q[1] + 0.5f, CIRC - 1, CIRC - 1));
            } else {
                g.setComposite(java.awt.AlphaComposite.SrcOver);
                Font f = base.deriveFont((float) (Integer) p[3]);
                // Drawn 2 px in from the rect with the baseline at ascent, inside the 4 px width
                // and 3 px height padding that textSize adds, which leaves room for the 1.5 px
                // outline.
                outlined(g, f, (String) p[1], q[0] + 2, q[1] + 2 + g.getFontMetrics(f).getAscent(), 1.5f);
            }
        }
        g.dispose();
        return img;
    }
    /**
     * A tiny scratch image used only to get font metrics.
     */
    static BufferedImage measure = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
    static int[] textSize(String t, int size) {
        Graphics2D g = gfx(measure);
        FontMetrics fm = g.getFontMetrics(base.deriveFont((float) size));
        // Adds 4 px of width and 3 px of height to the font metrics.
        int[] d = {fm.stringWidth(t) + 4, fm.getAscent() + fm.getDescent() + 3};
        g.dispose();
        return d;
    }
    /**
     * Fractional metrics are on for drawing and for textSize alike, so measured and drawn widths
     * agree.
     */
    static Graphics2D gfx(BufferedImage img) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        return g;
    }

    // ============================================================================================
    // Other pictures: logo, loading screens, map pages, flags, shadow, level backgrounds.
    // ============================================================================================
    static void images() throws Exception {
        BufferedImage logo = new BufferedImage(400, 240, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = gfx(logo);
        g.setColor(new Color(0x9CCB6A)); g.fill(new RoundRectangle2D.Float(0, 0, 400, 240, 40, 40));
        g.setColor(new Color(0xC0392B)); g.fillRect(150, 70, 100, 80);
        g.fillPolygon(new int[]{140, 200, 260}, new int[]{70, 30, 70}, 3);
        g.setColor(WHITE); g.fillRect(185, 110, 30, 40);
        // Centred on x 200 using textSize's padded width.
        outlined(g, base.deriveFont(40f), "FARM", 200 - textSize("FARM", 40)[0] / 2f, 210, 2);
        g.dispose();
        png(logo, "logo/l0.12.png");

        String[][] load = {{"load_ru.jpg", "Загрузка"}, {"load_en.jpg", "Loading"}, {"load_pl.jpg", "Ładowanie"}};
        for (String[] l : load) {
            // Every image passed to jpg is built as TYPE_INT_RGB, with no alpha.
            BufferedImage im = new BufferedImage(1024, 600, BufferedImage.TYPE_INT_RGB);
            g = gfx(im);
            g.setPaint(new GradientPaint(0, 0, new Color(0x7EC8E3), 0, 380, new Color(0xCDEBF5)));
            g.fillRect(0, 0, 1024, 380);
            g.setColor(GRASS); g.fillRect(0, 380, 1024, 220);
            g.setColor(new Color(0xC0392B)); g.fillRect(430, 250, 164, 140);
            g.fillPolygon(new int[]{410, 512, 614}, new int[]{250, 180, 250}, 3);
            outlined(g, base.deriveFont(44f), l[1], 512 - textSize(l[1], 44)[0] / 2f, 150, 2);
            g.dispose();
            jpg(im, "img/" + l[0]);
        }

        int pages = mapPages();
        int[][] pts = mapPoints();
        for (int k = 1; k <= pages; k++) {
            BufferedImage im = new BufferedImage(1024, 1024, BufferedImage.TYPE_INT_RGB);
            g = gfx(im);
            int page = pages - k;          // file map_k holds page index mapN-k (MenuMapsMain.setTexture)
            g.setPaint(new GradientPaint(0, 0, hsl(95 + page * 12, 0.45f, 0.55f), 0, 1024, hsl(95 + page * 12, 0.45f, 0.45f)));
            g.fillRect(0, 0, 1024, 1024);
            g.setColor(new Color(255, 255, 255, 40));
            for (int i = 0; i <= 1024; i += 128) { g.drawLine(i, 0, i, 1024); g.drawLine(0, i, 1024, i); }
            if (pts != null) {
                g.setColor(new Color(0xC9A46A));
                g.setStroke(new BasicStroke(26, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                // Point y values run down the whole map; subtracting page * 1024 brings them into
                // this page, and lines outside it are clipped. Example: with 5 pages, file map_1
                // is page 4 and shifts by 4096.
                int top = page * 1024;
                for (int i = 0; i + 1 < pts.length; i++)
                    g.drawLine(pts[i][0], pts[i][1] - top, pts[i + 1][0], pts[i + 1][1] - top);
            }
            outlined(g, base.deriveFont(28f), "Map " + (page + 1), 20, 1000, 2);
            g.dispose();
            jpg(im, "img/map/map_" + k + ".jpg");
            // A half-size copy, scaled with bilinear interpolation.
            BufferedImage low = new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB);
            g = low.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(im, 0, 0, 512, 512, null);
            g.dispose();
            jpg(low, "img/map_low/map_" + k + ".jpg");
        }

        // Ten 64 px cells in one row, one per code.
        BufferedImage flags = new BufferedImage(640, 64, BufferedImage.TYPE_INT_ARGB);
        g = gfx(flags);
        String[] codes = {"RU", "EN", "PL", "L3", "L4", "L5", "L6", "L7", "L8", "ZH"};
        for (int i = 0; i < 10; i++) {
            g.setColor(hsl(i * 36, 0.6f, 0.5f)); g.fillRect(i * 64 + 2, 6, 60, 52);
            g.setColor(WHITE); g.fillRect(i * 64 + 2, 6, 60, 12);
            outlined(g, base.deriveFont(20f), codes[i], i * 64 + 32 - textSize(codes[i], 20)[0] / 2f + 2, 48, 1.5f);
        }
        g.dispose();
        png(flags, "img/flags.png");

        BufferedImage shadow = new BufferedImage(256, 150, BufferedImage.TYPE_INT_ARGB);
        for (int yy = 0; yy < 150; yy++) for (int xx = 0; xx < 256; xx++) {
            // d is the distance from the centre with both half-axes scaled to 1, so d = 1 on the
            // inscribed ellipse.
            double dx = (xx - 127.5) / 128, dy = (yy - 74.5) / 75, d = Math.sqrt(dx * dx + dy * dy);
            // Alpha is 0 inside d = 0.75, rises 260 per unit beyond it, and caps at 110. At d = 1
            // it is 65, and the cap is reached near d = 1.17, only toward the corners.
            int a = (int) Math.max(0, Math.min(110, (d - 0.75) * 260));
            // Black with alpha a; the colour bits stay 0.
            shadow.setRGB(xx, yy, a << 24);
        }
        png(shadow, "img/shadow.png");

        for (int b = 0; b < 3; b++) {
            BufferedImage im = new BufferedImage(1024, 600, BufferedImage.TYPE_INT_RGB);
            g = gfx(im);
            g.setColor(hsl(100 + b * 25, 0.45f, 0.5f)); g.fillRect(0, 0, 1024, 600);
            g.setColor(hsl(100 + b * 25, 0.40f, 0.42f));
            // Checkerboard: each 64 px column starts its darker squares at y 0 or 64 in turn and
            // steps 128 px down.
            for (int i = 0; i < 1024; i += 64) for (int j = (i / 64) % 2 * 64; j < 600; j += 128) g.fillRect(i, j, 64, 64);
            g.setColor(new Color(0xB9975B)); g.fillRect(0, 0, 1024, 40);
            g.dispose();
            jpg(im, "img/Background" + b + ".12.jpg");
        }
    }
    /**
     * The page count used when map.dat is absent.
     */
    static final int MAP_PAGES = 5;
    /** Page count: map.dat's mapN when present (tools/FarmData.java), else MAP_PAGES. */
    static int mapPages() throws Exception {
        File f = new File(dir, "map.dat");
        if (!f.exists()) return MAP_PAGES;
        // DataInputStream reads big-endian, and reverseBytes turns that into the file's
        // little-endian value. A count below 1 still yields one page.
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) { return Math.max(1, Integer.reverseBytes(in.readInt())); }
    }
    /** Level points of map.dat in map pixels (y from the top), or null. */
    static int[][] mapPoints() throws Exception {
        File f = new File(dir, "map.dat");
        if (!f.exists()) return null;
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            int[] h = new int[6];
            // Six header ints: h[5] is the point count and h[0] * h[1] the height that y is
            // flipped against.
            for (int i = 0; i < 6; i++) h[i] = Integer.reverseBytes(in.readInt());
            int[][] p = new int[h[5]][];
            for (int i = 0; i < h[5]; i++) {
                int[] e = new int[5];
                // Five ints per level, of which only the first two are used.
                for (int j = 0; j < 5; j++) e[j] = Integer.reverseBytes(in.readInt());
                // x moves 5 px right; y is flipped from bottom-up to top-down, then moved 25 px
                // up.
                p[i] = new int[]{e[0] + 5, h[0] * h[1] - e[1] - 25};   // centre of the level box
            }
            return p;
        }
    }

    static void write(String name, byte[] data) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(data); }
    }
    static void png(BufferedImage img, String name) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        ImageWriter w = ImageIO.getImageWritersByFormatName("png").next();
        ImageWriteParam p = w.getDefaultWriteParam();
        p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        p.setCompressionQuality(0f);
        // Deleted first because the image stream writes into the file in place and would otherwise
        // leave the tail of a longer old file behind.
        f.delete();
        try (ImageOutputStream o = ImageIO.createImageOutputStream(f)) {
            w.setOutput(o);
            w.write(null, new IIOImage(img, null, null), p);
        }
        w.dispose();
    }
    static void jpg(BufferedImage img, String name) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        ImageWriter w = ImageIO.getImageWritersByFormatName("jpg").next();
        ImageWriteParam p = w.getDefaultWriteParam();
        p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // JPEG quality 0.75.
        p.setCompressionQuality(0.75f);
        f.delete();
        try (ImageOutputStream o = ImageIO.createImageOutputStream(f)) {
            w.setOutput(o);
            w.write(null, new IIOImage(img, null, null), p);
        }
        w.dispose();
    }
}
