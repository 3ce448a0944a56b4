import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes the game's data files (gamedata.md 2): farm/paramStage12.frm, farm/balans.dat,
 * farm/level_free.dat (110 levels and the test level 120), farm/level_vip.dat (7), map.dat, mapvip.dat, effects/*.dat.
 * Run from the project root: java tools/FarmData.java [assetsDir]. All files are little-endian
 * MG_DATA_BUFFER data (int[] = u16 count + ints, byte[] = u16 length + bytes). The param indices
 * and unit kinds are read from paramFarm.java so both sides always agree. What each column means:
 * the comments below (summed up in /work/notes/farm-columns.md).
 */
public class FarmData {
    static final String PARAM_SRC = "src/main/java/com/mg/games/ourfarm/game/farm/paramFarm.java";
    static Map<String, Integer> K = new HashMap<>();

    // ---- ids ---------------------------------------------------------------------------------
    static final int COW = 0, SHEEP = 1, CHICKEN = 2, PIG = 3, BEAR = 4, WOLF = 5, CAT = 6, DOG = 7, BIGDOG = 8;
    static final int EGG = 0, MILK = 1, WOOL = 2, HAM = 3, DOUGH = 4, CHEESE = 5, CREAM = 6, SAUSAGE = 7, BURGER = 8,
            BEARCAGE = 9, CHICK = 10, LAMB = 11, GOLDEGG = 12, PIE = 13, CALF = 14, CAKE = 15, WOLFCAGE = 16;

    // ---- animals: row = animal id (also sprite index and drawing kind) ----------------------
    // price (cash), period (producer: ms per product; predator: ms it stays), product (caged
    // product for predators, -1 none), food (producer: ms a full food bar lasts; predator: ms
    // before its first kill), w, h, speed px/s, barX, starve (producer: ms from empty bar to
    // death; predator: ms between kills), bite (% of the bar one grass cell gives), golden product
    // (-1 none), role (0 producer, 1 predator, 2 cat, 3 dog), barY, cageY
    static final int[][] ANIMAL = {
            {600, 18000, MILK, 20000, 100, 80, 30, 25, 10000, 35, -1, 0, -12, 0},          // cow
            {1000, 24000, WOOL, 22000, 90, 70, 35, 20, 10000, 40, -1, 0, -12, 0},          // sheep
            {50, 7000, EGG, 15000, 60, 55, 40, 5, 10000, 50, GOLDEGG, 0, -12, 0},          // chicken
            {250, 12000, HAM, 18000, 80, 65, 35, 15, 10000, 40, -1, 0, -12, 0},            // pig
            {0, 60000, BEARCAGE, 8000, 110, 100, 45, 0, 20000, 0, -1, 1, 0, -10},          // bear
            {0, 40000, WOLFCAGE, 5000, 90, 70, 70, 0, 15000, 0, -1, 1, 0, -10},            // wolf
            {300, 0, -1, 0, 60, 50, 90, 0, 0, 0, -1, 2, 0, 0},                               // cat
            {400, 0, -1, 0, 80, 65, 80, 0, 0, 0, -1, 3, 0, 0},                               // dog
            {0, 0, -1, 0, 90, 75, 90, 0, 0, 0, -1, 3, 0, 0},                                 // big dog (VIP)
    };
    // ---- products: {store space, sale price, ms on the ground (0 = never bursts), per car box}
    static final int[][] PRODUCT = {
            {1, 10, 10000, 6}, {1, 40, 10000, 4}, {1, 60, 12000, 4}, {1, 30, 10000, 5},   // egg milk wool ham
            {2, 25, 12000, 4}, {2, 90, 12000, 3}, {2, 100, 12000, 3}, {2, 120, 12000, 3}, // dough cheese cream sausage
            {3, 300, 12000, 2}, {5, 400, 0, 1}, {2, 40, 0, 2}, {3, 250, 0, 1},             // burger bear chick lamb
            {1, 300, 10000, 3}, {2, 180, 12000, 3}, {3, 150, 0, 1}, {3, 350, 12000, 2},    // goldegg pie calf cake
            {4, 250, 0, 1},                                                                 // caged wolf
    };
    // ---- buildings; rows 0-3 = level 1-4, then the VIP rows --------------------------------
    // well: capacity (plantings per fill), refill ms, refill price, auto refill, upgrade price, x, y
    static final int[][] WELL = {
            {5, 5000, 10, 0, 150, 40, 200}, {8, 4500, 10, 0, 400, 40, 200}, {12, 4000, 10, 0, 900, 40, 200},
            {16, 3500, 10, 0, 0, 40, 200}, {20, 2500, 0, 0, 0, 40, 200}, {25, 2000, 0, 1, 0, 40, 200}};
    // store: capacity (space units), upgrade price, x, y
    static final int[][] STORE = {
            {10, 200, 480, 410}, {15, 500, 480, 410}, {22, 1000, 480, 410}, {30, 0, 480, 410}, {40, 0, 480, 410}};
    // car (4 VIP car, 5 copter, 6 plane): boxes 1..9, trip ms farm->city->farm, upgrade price, x, y
    static final int[][] CAR = {
            {2, 20000, 200, 650, 470}, {3, 17000, 600, 650, 470}, {4, 15000, 1200, 650, 470}, {6, 12000, 0, 650, 470},
            {6, 10000, 0, 650, 470}, {8, 8000, 0, 650, 470}, {9, 6000, 0, 650, 470}};
    // ---- fabrics: 0 bakery, 1 dairy, 2 creamery, 3 smokehouse, 4 burger bar, 5 sweet shop -----
    static final int[][] FABRIC_SHOP = {{0, 100}, {1, 250}, {2, 400}, {3, 600}, {4, 900}, {5, 1200}}; // place, build price
    static final int[] FABRIC_UPGRADE_BASE = {50, 120, 200, 300, 450, 600};  // to level 2..5: base x 1, 2, 4, 7
    // in, n, second in (-1 none), n, out, n, work ms at level 1, % less per level
    static final int[][] FABRIC_OBJECT = {
            {EGG, 1, -1, 0, DOUGH, 1, 6000, 15}, {MILK, 1, -1, 0, CHEESE, 1, 9000, 15},
            {MILK, 1, -1, 0, CREAM, 1, 10000, 15}, {HAM, 1, -1, 0, SAUSAGE, 1, 12000, 15},
            {SAUSAGE, 1, DOUGH, 1, BURGER, 1, 14000, 15}, {CREAM, 1, DOUGH, 1, CAKE, 1, 15000, 15}};
    // fabric sites: x, y, mirror, output drop x, y (place 0 matches the level-2 lessons)
    static final int[][] PLACE = {
            {700, 200, 0, 670, 290}, {860, 200, 0, 830, 290}, {700, 330, 0, 670, 420},
            {860, 330, 0, 830, 420}, {40, 390, 0, 160, 420}, {200, 450, 0, 330, 520}};
    // cages (0-2 level 1-3, 3 VIP, 4 VIP super): taps to close, hold ms, build stages
    static final int[][] CAGE = {{5, 8000, 4}, {4, 10000, 4}, {3, 12000, 4}, {3, 16000, 4}, {2, 20000, 4}};
    // gold prices of the fabric shop levels (gameData.shopInfo rows 4-9, cols 5-9), for the check
    static final int[][] SHOP_PRICE = {{75, 100, 180, 450, 650}, {115, 350, 400, 750, 1100},
            {1200, 1500, 3000, 6000, 8000}, {2500, 3500, 5000, 7500, 10000},
            {7500, 15000, 20000, 30000, 70000}, {30000, 35000, 40000, 40000, 80000}};

    // ---- param: layout on the 1024x600 farm (name value; +n = slot n of a 6-slot block) -------
    static final String LAYOUT = """
            ANIMAL_NUM 9, PLACE_NUM 6, WELL_LEVEL 6, STORE_LEVEL 5, CAR_LEVEL 7, PRODUCT_NUM 17
            FABRIC_NUM 6, CAGE_NUM 5, FABRIC_LEVEL 5
            WIDTH_FARM 1024, HEIGHT_FARM 600, WIDTH_AREA 450, HEIGHT_AREA 250, SIZE_UNIT_AREA 50, CITY_LENGTH 500
            IN_CITY_X 280, IN_CITY_Y 10, IN_CITY_WIDTH 150, IN_CITY_HEIGHT 60, IN_CITY_ANCOR 4
            IN_CITY_MONEY_X 50, IN_CITY_MONEY_Y 20
            TASK_X 10, TASK_Y 10, TASK_WIDTH 200, TASK_HEIGHT 130, TASK_ANCOR 4
            TASK_CURRENT_TIME_X 60, TASK_CURRENT_TIME_Y 12, TASK_TARGET_TIME_X 130, TASK_TARGET_TIME_Y 16
            TARGET_X 10, TARGET_Y 60, TARGET_STEP_X 62, TARGET_STEP_Y 0, TARGET_TEXT_X 28, TARGET_TEXT_Y 48
            TARGET_ICON_X 8, TARGET_ICON_Y 6
            TIMEOUT_WIDTH 430, TIMEOUT_HEIGHT 280, TIMEOUT_TEXT_X 512, TIMEOUT_TEXT_Y 95
            TIMEOUT_BUTTON_RF_X 512, TIMEOUT_BUTTON_RF_Y 470, TIMEOUT_BUTTON_RF_W 160, TIMEOUT_BUTTON_RF_H 60
            TIMEOUT_BUTTON_OK_X 600, TIMEOUT_BUTTON_OK_Y 450
            RESULT_TEXTA_X 512, RESULT_TEXTA_Y 95, RESULT_TEXTB_X 512, RESULT_TEXTB_Y 275
            RESULT_ICON_X 300, RESULT_ICON_Y 300, RESULT_ICON_W 560, RESULT_ICON_H 300, RESULT_ICON_S 45
            RESULT_TEXT_X 600, RESULT_TEXT_Y 310, RESULT_SCORE_X 800, RESULT_SCORE_Y 310
            RESULT_AWARD_W 350, RESULT_AWARD_H 150, RESULT_AWARD_X 300, RESULT_AWARD_Y 420
            RESULT_TIME_X 650, RESULT_TIME_Y 440, RESULT_BTN_X 450, RESULT_BTN_Y 500
            START_WND_WIDTH 262, START_WND_HEIGHT 380, START_TEXT_X1 300, START_TEXT_Y1 395
            START_TEXT_X2 300, START_TEXT_Y2 420, START_TEXT_X3 300, START_TEXT_Y3 445
            START_MISSION_A_X 640, START_MISSION_A_Y 390, START_BUTTON_X 660, START_BUTTON_Y 440
            START_MISSION_B_X 700, START_MISSION_B_Y 455, START_MISSION_A_W 80, START_MISSION_A_H 80
            START_MISSION_A_S 90, START_MISSION_B_W 80, START_MISSION_B_H 80, START_MISSION_B_S 90
            START_TABLE_X1 512, START_TABLE_Y1 120, START_TABLE_X2 512, START_TABLE_Y2 140
            START_TABLE_X3 512, START_TABLE_Y3 170, START_TABLE_X4 560, START_TABLE_Y4 330
            START_TABLE_X5 512, START_TABLE_Y5 400, LOST_LIFE_X 470, LOST_LIFE_Y 440
            REGAME_CAPTION_X 512, REGAME_CAPTION_Y 180, REGAME_BTN1_X 330, REGAME_BTN1_Y 380
            REGAME_BTN2_X 560, REGAME_BTN2_Y 380
            PAUSE_CAPTION_X 512, PAUSE_CAPTION_Y 150, PAUSE_TEXT_X 30, PAUSE_TEXT_Y 18
            PAUSE_BUTTON_X1 400, PAUSE_BUTTON_Y1 220, PAUSE_BUTTON_X2 400, PAUSE_BUTTON_Y2 300
            PAUSE_BUTTON_X3 400, PAUSE_BUTTON_Y3 380
            STORE_WND_WIDTH 700, STORE_WND_HEIGHT 450, STORE_WND_ITEM_STEP 60, STORE_WND_ITEM_H 50
            STORE_WND_CAR_X 360, STORE_WND_CAR_Y 40, STORE_NAMETEXT_X 350, STORE_NAMETEXT_Y 10
            STORE_WND_ITEM_X 5, STORE_WND_ITEM_X+1 60, STORE_WND_ITEM_X+2 95, STORE_WND_ITEM_X+3 200
            STORE_WND_ITEM_X+4 205, STORE_WND_ITEM_X+5 240, STORE_WND_ITEM_WIDTH+1 30, STORE_WND_ITEM_WIDTH+4 30
            STORE_WND_PRICE_X 640, STORE_WND_PRICE_Y 400, STORE_WND_BOX_STEP_X 60, STORE_WND_BOX_STEP_Y 60
            STORE_WND_BOX_X 350, STORE_WND_BOX_Y 170
            STORE_WND_PROGRESS_X 5, STORE_WND_PROGRESS_Y 45, STORE_WND_PROGRESS_W 50, STORE_WND_PROGRESS_H 8
            UPDATE_WND_WIDTH 600, UPDATE_WND_HEIGHT 400, UPDATE_WND_BOX_X 200, UPDATE_WND_BOX_Y 90
            UPDATE_WND_BOX_W 200, UPDATE_WND_BOX_H 160, UPDATE_WND_MONEY_X 270, UPDATE_WND_MONEY_Y 310
            UPDATE_LEVEL_STEP 60, UPDATE_LEVEL_Y 270
            """;

    // ---- level progression (free farm) -------------------------------------------------------
    static final int PIG_AT = 4, COW_AT = 9, CAT_AT = 14, SHEEP_AT = 21, DOG_AT = 30, BEAR_AT = 3, WOLF_AT = 26;
    static final int[] FABRIC_AT = {2, 11, 17, 24, 38, 58};
    static final int[] FABRIC_OUT = {DOUGH, CHEESE, CREAM, SAUSAGE, BURGER, CAKE};
    static final int[] PANEL_ORDER = {CHICKEN, PIG, COW, SHEEP, CAT, DOG};
    // per target product: base count and seconds of play per unit (x10)
    static final int[] BASE = new int[17], SEC10 = new int[17];
    static {
        int[][] t = {{EGG, 8, 25}, {HAM, 4, 40}, {MILK, 4, 50}, {WOOL, 3, 60}, {DOUGH, 4, 50}, {CHEESE, 3, 70},
                {CREAM, 3, 70}, {SAUSAGE, 3, 80}, {BURGER, 2, 110}, {CAKE, 2, 110}};
        for (int[] r : t) { BASE[r[0]] = r[1]; SEC10[r[0]] = r[2]; }
    }

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "src/main/assets");
        Matcher m = Pattern.compile("\\b([A-Z][A-Z0-9_]*) = (-?\\d+)").matcher(Files.readString(new File(PARAM_SRC).toPath()));
        while (m.find()) K.put(m.group(1), Integer.parseInt(m.group(2)));
        write(dir, "farm/paramStage12.frm", paramFile());
        write(dir, "farm/balans.dat", balans());
        List<int[][]> vip = new ArrayList<>();
        for (int i = 0; i < 7; i++) vip.add(vipLevel(i));
        List<int[][]> free = new ArrayList<>();
        for (int l = 0; l < 110; l++) free.add(freeLevel(l));
        // the console's test level is gameData.LEVEL_TEST = 120; records 110-119 repeat the last level, unused
        while (free.size() <= 120) free.add(freeLevel(109));
        write(dir, "farm/level_free.dat", levels(free));
        write(dir, "farm/level_vip.dat", levels(vip));
        maps(dir);
        effects(dir);
        check(free);
    }

    // ---- writers -------------------------------------------------------------------------------
    static class Buf {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        Buf b(int v) { o.write(v); return this; }
        Buf s(int v) { return b(v & 255).b((v >> 8) & 255); }
        Buf i(int v) { return s(v).s(v >> 16); }
        Buf ints(int... a) { s(a.length); for (int v : a) i(v); return this; }
        Buf bytes(byte[] a) { s(a.length); o.write(a, 0, a.length); return this; }
        Buf rows(int[][] r) { for (int[] a : r) ints(a); return this; }
        Buf counted(int[][] r) { i(r.length); return rows(r); }
        byte[] get() { return o.toByteArray(); }
    }

    static void write(File dir, String name, byte[] data) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        System.out.println(name + " " + data.length + " bytes");
    }

    static byte[] paramFile() {
        int[] p = new int[K.get("PARAM_COUNT")];
        for (String item : LAYOUT.split("[,\\n]")) {
            String[] kv = item.trim().split("\\s+");
            if (kv.length < 2) continue;
            String[] nm = kv[0].split("\\+");
            Integer idx = K.get(nm[0]);
            if (idx == null) throw new IllegalStateException("no param " + nm[0]);
            p[idx + (nm.length > 1 ? Integer.parseInt(nm[1]) : 0)] = Integer.parseInt(kv[1]);
        }
        Buf b = new Buf().ints(p);
        for (int[] a : ANIMAL) b.ints(a[4], a[5], a[6], a[7], a[12], a[13]);
        return b.rows(PLACE).get();
    }

    static byte[] balans() {
        Buf b = new Buf().rows(WELL).rows(STORE).rows(CAR);
        for (int i = 0; i < PRODUCT.length; i++) b.ints(i, PRODUCT[i][0], PRODUCT[i][1], PRODUCT[i][2], PRODUCT[i][3]);
        b.rows(FABRIC_SHOP);
        for (int u : FABRIC_UPGRADE_BASE) b.ints(u, 2 * u, 4 * u, 7 * u);
        b.rows(FABRIC_OBJECT);
        for (int[] a : ANIMAL) b.ints(a[0], a[1], a[2], a[3], a[8], a[9], a[10], a[11]);
        return b.rows(CAGE).get();
    }

    // a level as int[][]: {money}, panel, {pass,silver,gold rewards}, {pass,silver,gold s},
    // then animal, fabric, collection, bear row lists (by marker rows), levelStatic
    static byte[] levels(List<int[][]> lv) {
        Buf f = new Buf().i(lv.size());
        for (int[][] l : lv) f.bytes(record(l));
        return f.get();
    }

    static int[][] pack(int money, int[] panel, int[] reward, int[] time, List<int[]> animal, List<int[]> fabric,
                        List<int[]> target, List<int[]> bear, int[] stat) {
        List<int[]> r = new ArrayList<>(List.of(new int[]{money}, panel, reward, time));
        for (List<int[]> part : List.of(animal, fabric, target, bear)) { r.add(new int[]{part.size()}); r.addAll(part); }
        r.add(stat);
        return r.toArray(new int[0][]);
    }

    static byte[] record(int[][] l) {
        Buf b = new Buf().i(l[0][0]).ints(l[1]);
        for (int v : l[2]) b.i(v);
        for (int v : l[3]) b.i(v);
        int k = 4;
        for (int part = 0; part < 4; part++) {
            int n = l[k++][0];
            b.i(n);
            for (int j = 0; j < n; j++) b.ints(l[k++]);
        }
        return b.i(0).ints(l[k]).get();   // the unnamed int (skipped by the loader), levelStatic
    }

    // ---- the free farm, level by level --------------------------------------------------------
    static int r5(double v) { return (int) Math.round(v / 5) * 5; }
    static int r10(double v) { return (int) Math.round(v / 10) * 10; }
    static int r50(double v) { return (int) Math.round(v / 50) * 50; }
    static int kind(String s) { return K.get(s); }

    static boolean hasAnimal(int a, int l) {
        return a == CHICKEN || a == PIG && l >= PIG_AT || a == COW && l >= COW_AT || a == SHEEP && l >= SHEEP_AT
                || a == CAT && l >= CAT_AT || a == DOG && l >= DOG_AT;
    }

    static int rewardGold(int l) { return r10(60 + 25 * l + l * l / 2.0); }

    static int[][] freeLevel(int l) {
        List<int[]> t = new ArrayList<>();
        int P = kind("PRODUCT_UNIT"), A = kind("ANIMAL_UNIT"), M = kind("MONEY_UNIT");
        int money = r50(150 + 20 * l);
        switch (l) {  // the lesson levels (gameData.lessonLevelId)
            case 0: t.add(new int[]{P, EGG, 5}); money = 100; break;                      // buy a hen, eggs to the store
            case 1: t.add(new int[]{P, EGG, -6}); t.add(new int[]{M, 0, 250}); money = 100; break; // store, car, city
            case 2: t.add(new int[]{P, DOUGH, 3}); t.add(new int[]{P, EGG, 4}); money = 150; break; // the bakery
            case 3: t.add(new int[]{A, CHICKEN, 4}); t.add(new int[]{P, EGG, 10}); money = 200; break; // first bear
            case 4: t.add(new int[]{P, HAM, 3}); t.add(new int[]{P, DOUGH, 4}); money = 350; break; // the pig
            default: {
                List<int[]> avail = new ArrayList<>();   // {product, unlock level}
                avail.add(new int[]{EGG, 0}); avail.add(new int[]{HAM, PIG_AT});
                if (l >= COW_AT) avail.add(new int[]{MILK, COW_AT});
                if (l >= SHEEP_AT) avail.add(new int[]{WOOL, SHEEP_AT});
                for (int k = 0; k < 6; k++) if (l >= FABRIC_AT[k]) avail.add(new int[]{FABRIC_OUT[k], FABRIC_AT[k]});
                int n = l < 12 ? 2 : 3;
                List<Integer> pick = new ArrayList<>();
                for (int[] a : avail) if (a[1] == l) pick.add(a[0]);   // a new product is always asked for
                int fresh = pick.size();
                java.util.Collections.shuffle(avail, new java.util.Random(l));   // then a fixed draw per level
                for (int j = 0; pick.size() < n; j++) if (!pick.contains(avail.get(j)[0])) pick.add(avail.get(j)[0]);
                for (int j = 0; j < n; j++) {
                    int p = pick.get(j), c = Math.max(1, BASE[p] * (100 + 4 * l) / 100);
                    boolean sell = l % 4 == 1 && j == 1 && p <= HAM;
                    t.add(new int[]{P, p, sell ? -c : c});
                }
                int newest = l >= SHEEP_AT ? SHEEP : l >= COW_AT ? COW : PIG;
                if (l % 7 == 3) t.set(fresh, new int[]{A, newest, 2 + l / 25});   // after the new product
                if (l % 5 == 0) t.set(n - 1, new int[]{M, 0, r50(money + 200 + 60 * l)});
            }
        }
        // animals that feed the targets (through the recipes), fabrics the targets need
        boolean[] needA = new boolean[9];
        int[] needF = new int[6];
        double work = l < 8 ? 60 : 0;
        for (int[] g : t) {
            if (g[0] == A) {   // one more animal paid from the start cash, the rest from sales
                needA[g[1]] = true;
                money = Math.max(money, r50(ANIMAL[g[1]][0] + 100));
                work += 12 * g[2] + (g[2] - 2) * ANIMAL[g[1]][0] / (4 + l / 5.0);
                continue;
            }
            if (g[0] == M) { work += (g[2] - money) / (4 + l / 5.0); continue; }
            work += Math.abs(g[2]) * SEC10[g[1]] / 10.0 * (g[2] < 0 ? 1.3 : 1);
            need(g[1], needA, needF, l);
        }
        if (t.stream().noneMatch(g -> g[0] != M)) needA[CHICKEN] = true;
        List<int[]> animals = new ArrayList<>(), fabrics = new ArrayList<>(), bears = new ArrayList<>();
        for (int a : PANEL_ORDER)
            if (needA[a] && hasAnimal(a, l - 1)) animals.add(new int[]{a, a == CHICKEN ? 2 : 1});
        if (l < 2) animals = new ArrayList<>(List.of(new int[]{CHICKEN, l + 1}));
        for (int a = 0; a < 9; a++) if (needA[a] && !hasAnimal(a, l - 1)) money = Math.max(money, r50(ANIMAL[a][0] + 100));
        for (int[] g : t) if (g[0] == M) g[2] = Math.max(g[2], r50(money + 150));   // above the start cash
        for (int k = 0; k < 6; k++) if (needF[k] > 0) fabrics.add(new int[]{k, needF[k]});
        int gold = r5(Math.min(480, 40 + work)), silver = r5(gold * 1.35), pass = r5(gold * 1.9);
        if (l >= BEAR_AT) {
            int n = Math.min(6, 1 + (l - BEAR_AT) / 10), gap = Math.max(25, 60 - l / 3);
            for (int i = 0; i < n; i++) {
                int at = (l == BEAR_AT ? 25 : 30) + i * gap;
                if (at < pass - 20) bears.add(new int[]{l >= WOLF_AT && i % 2 == 1 ? WOLF : BEAR, at, i % 2});
            }
        }
        int panelN = 0;
        int[] panel = new int[6];
        for (int a : PANEL_ORDER) if (hasAnimal(a, l)) panel[panelN++] = a;
        int cols = l < 5 ? 6 : l < 20 ? 8 : 9, rows = l < 5 ? 4 : 5;
        int[] stat = {230 + (9 - cols) * 25, 150 + (5 - rows) * 25, cols, rows, 30 + 5 * (l / 20), l < 10 ? 50 : l < 40 ? 30 : 20};
        int rg = rewardGold(l);
        return pack(money, java.util.Arrays.copyOf(panel, panelN), new int[]{r10(rg * 0.45), r10(rg * 0.7), rg},
                new int[]{pass, silver, gold}, animals, fabrics, t, bears, stat);
    }

    // marks the animals and fabrics a product needs; the fabric level rises every 25 levels
    static void need(int p, boolean[] needA, int[] needF, int l) {
        for (int a = 0; a < 4; a++) if (ANIMAL[a][2] == p) needA[a] = true;
        for (int k = 0; k < 6; k++)
            if (FABRIC_OUT[k] == p) {
                needF[k] = Math.max(needF[k], Math.min(5, 1 + Math.max(0, l - FABRIC_AT[k]) / 25));
                need(FABRIC_OBJECT[k][0], needA, needF, l);
                if (FABRIC_OBJECT[k][2] >= 0) need(FABRIC_OBJECT[k][2], needA, needF, l);
            }
    }

    // ---- the VIP farm: every fabric at its top level (openTestLevel), bears and wolves ----------
    static int[][] vipLevel(int i) {
        int P = kind("PRODUCT_UNIT");
        int[] pool = {CHEESE, CAKE, BURGER, CREAM, SAUSAGE, DOUGH, MILK, WOOL, HAM, EGG};
        List<int[]> t = new ArrayList<>(), animals = new ArrayList<>(), fabrics = new ArrayList<>(), bears = new ArrayList<>();
        boolean[] needA = new boolean[9];
        int[] needF = new int[6];
        double work = 0;
        for (int j = 0; j < 3; j++) {
            int p = pool[(i * 3 + j * 4) % pool.length], c = BASE[p] * (6 + i) / 2;
            t.add(new int[]{P, p, c});
            work += c * SEC10[p] / 10.0;
            need(p, needA, needF, 200);
        }
        for (int a : PANEL_ORDER) if (needA[a]) animals.add(new int[]{a, 2});
        for (int k = 0; k < 6; k++) if (needF[k] > 0) fabrics.add(new int[]{k, 5});
        int gold = r5(60 + work * 0.8), pass = r5(gold * 1.9);
        for (int j = 0; j < 3 + i; j++) if (30 + j * 40 < pass - 20) bears.add(new int[]{j % 2 == 0 ? BEAR : WOLF, 30 + j * 40, j % 2});
        int rg = 3000 + 1000 * i;
        return pack(1500 + 300 * i, PANEL_ORDER.clone(), new int[]{r10(rg * 0.45), r10(rg * 0.7), rg},
                new int[]{pass, r5(gold * 1.35), gold}, animals, fabrics, t, bears, new int[]{230, 150, 9, 5, 45, 40});
    }

    // ---- map.dat / mapvip.dat: 5 pages of 1024, y counted from the bottom, serpentine rows of 5
    static void maps(File dir) throws Exception {
        int[] head = {5, 1024, 70, 70, 1};
        Buf m = new Buf();
        for (int v : head) m.i(v);
        m.i(110);
        for (int i = 0; i < 110; i++) {
            int row = i / 5, col = row % 2 == 0 ? i % 5 : 4 - i % 5;
            m.i(172 + col * 170).i(100 + row * 225 + (i % 5) * 35).i(0).i(0).i(-110);   // x, y, -, flag dx, dy
        }
        write(dir, "map.dat", m.get());
        int[] opensAt = {7, 14, 24, 28, 32, 36, 40};   // MenuMapsMain.typeVIP: next level number that unlocks it
        Buf v = new Buf();
        for (int x : head) v.i(x);
        v.i(7);
        for (int i = 0; i < 7; i++) v.i(i % 2 == 0 ? 60 : 964).i(100 + (opensAt[i] - 1) / 5 * 225 + 110).i(0).i(0).i(-110);
        write(dir, "mapvip.dat", v.get());
    }

    // ---- effects: one emitter each (Emitter(byte[]) record, 111 bytes); sprite 125 frame 0 ------
    // particles, rate/s, life ms, emission ms, blend, colour min/max r g b, speed min/max px/s,
    // size min/max px, shrink %/s, fade %/s, area radius, direction from/to (deg, 90 = down),
    // gravity px/s2 (down)
    static final Object[][] EFFECT = {
            {"target", 30, 60, 700, 400, 1, 255, 255, 200, 255, 0, 80, 60, 140, 10, 18, 40, 140, 10, 0, 360, 0},
            {"award", 40, 80, 900, 500, 1, 255, 255, 180, 230, 0, 60, 80, 200, 12, 22, 30, 110, 20, 0, 360, 150},
            {"watering", 25, 60, 600, 400, 2, 60, 120, 140, 200, 230, 255, 40, 90, 8, 14, 30, 160, 40, 80, 100, 300},
            {"result", 50, 100, 1000, 600, 1, 100, 255, 100, 255, 100, 255, 100, 260, 12, 24, 30, 100, 30, 0, 360, 120},
            {"boomcage", 30, 150, 600, 200, 2, 120, 180, 80, 120, 40, 70, 120, 240, 10, 20, 40, 170, 10, 0, 360, 200},
            {"deathanimal", 25, 60, 900, 400, 2, 150, 220, 150, 220, 150, 220, 20, 60, 14, 26, 20, 110, 20, 240, 300, 0},
            {"farmdrop", 30, 120, 600, 250, 2, 170, 210, 150, 180, 110, 140, 60, 140, 12, 22, 40, 170, 40, 180, 360, 150},
            {"victory", 60, 80, 1500, 1200, 1, 120, 255, 120, 255, 120, 255, 120, 220, 12, 22, 20, 70, 40, 240, 300, 100},
            {"shopbuy", 40, 100, 800, 400, 1, 230, 255, 210, 255, 120, 200, 80, 200, 10, 20, 30, 125, 20, 0, 360, 0},
    };

    static void effects(File dir) throws Exception {
        for (Object[] e : EFFECT) {
            int[] v = new int[e.length - 1];
            for (int i = 1; i < e.length; i++) v[i - 1] = (Integer) e[i];
            // shrink (%/s) goes in maxShrinkRate, fade (%/s) in both alpha rates; angle 0..360, spin +-120
            Buf r = new Buf().i(0).s(v[0]).s(v[1]).s(v[2]).s(0).s(0).i(v[3]).s(0).b(v[4]);
            r.b(v[5]).b(v[6]).b(v[7]).b(v[8]).b(v[9]).b(v[10]).b(255).s(0).s(0);
            int[] fx = {v[11] << 16, v[12] << 16, 0, 0, 0, 360 << 16, -120 << 16, 120 << 16, v[13] << 16, v[14] << 16,
                    v[15] * 65536 / 100, v[16] * 65536 / 100, v[16] * 65536 / 100};
            for (int f : fx) r.i(f);
            r.b(1).s(0).s(v[17]).s(0).s(0).s(v[18]).s(v[19]).s(0);   // circle area, random direction
            r.b(0).b(0).b(0).b(0).i(90 << 16).i(v[20] << 16);       // flags, gravity pointing down
            byte[] rec = r.get();
            if (rec.length != 111) throw new IllegalStateException("emitter record " + rec.length);
            write(dir, "effects/" + e[0] + ".dat", new Buf().i(1).bytes(rec).get());
        }
    }

    // ---- check: a player who takes silver everywhere can pay for the fabric levels asked for ---
    static void check(List<int[][]> free) {
        int[] have = new int[6];
        long earned = 50, spent = 0, worst = Long.MAX_VALUE;
        int worstAt = 0;
        for (int l = 0; l < free.size(); l++) {
            int[][] lv = free.get(l);
            int k = 4 + 1 + lv[4][0];   // fabric rows follow the animal rows
            for (int j = 0; j < lv[k][0]; j++) {
                int[] f = lv[k + 1 + j];
                while (have[f[0]] < f[1]) spent += SHOP_PRICE[f[0]][have[f[0]]++];
            }
            if (earned - spent < worst) { worst = earned - spent; worstAt = l; }
            earned += lv[2][1];
        }
        System.out.println("silver path: earned " + earned + ", fabrics " + spent + ", tightest margin " + worst + " at level " + worstAt);
        if (worst < 0) throw new IllegalStateException("a required fabric level cannot be paid for");
    }
}
