/*
 * Generates binary data files and silent placeholder audio for a sound table, writing everything
 * under an assets directory given as the first argument. main writes value.12 as a zero-filled
 * value block, then builds the `sounds` index from the SOUNDS and MUSIC tables. entries serializes
 * each table row and calls silentOgg, which pipes raw silence into an external oggenc process. All
 * numbers go through putShort and putInt, so every field is little-endian.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes value.12, the sound list `sounds` and silent snd/*.ogg files (engine.md 2.5, 2.6).
 * Run from the project root: java tools/SoundData.java [assetsDir]. Needs oggenc (Debian vorbis-tools).
 */
public class SoundData {
    /** Effects: {id, meaning}. Played once (repeat 1). */
    static final Object[][] SOUNDS = {
        {0, "tap on the field / plant grass"}, {1, "well filled"}, {2, "product collected"},
        {3, "animal bought"}, {4, "predator comes"}, {5, "predator caught in a cage"},
        {6, "info popup / lesson"}, {7, "star"}, {8, "car leaves for town"}, {9, "coins earned"},
        {10, "building built or upgraded"}, {11, "factory product ready"}, {12, "animal lost"},
        {13, "level won"}, {14, "level lost"}, {15, "button click"}, {25, "award claimed"},
        {26, "purchase / coins spent"},
    };
    /** Music: {id, meaning}. Looped (repeat -1). */
    static final Object[][] MUSIC = {
        {50, "map"}, {51, "level track 1"}, {52, "level track 2"}, {53, "level track 3"},
    };
    static final int VALUE_COUNT = 101; // MenuLoad writes Value[100]

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "src/main/assets");
        new File(dir, "snd").mkdirs();

        ByteArrayOutputStream v = new ByteArrayOutputStream();
        // value.12 is a short count followed by that many zero ints, so 2 + 101 * 4 = 406 bytes.
        putShort(v, VALUE_COUNT);
        for (int i = 0; i < VALUE_COUNT; i++) putInt(v, 0);
        write(new File(dir, "value.12"), v.toByteArray());

        ByteArrayOutputStream s = new ByteArrayOutputStream();
        // The header is four shorts: the effect and music counts, then the highest id in each
        // table (18, 4, 26 and 53 with the current tables).
        putShort(s, SOUNDS.length);
        putShort(s, MUSIC.length);
        putShort(s, maxId(SOUNDS));
        putShort(s, maxId(MUSIC));
        entries(s, SOUNDS, "s", 1, 200, dir);
        entries(s, MUSIC, "m", -1, 300, dir);
        write(new File(dir, "sounds"), s.toByteArray());
    }

    static void entries(ByteArrayOutputStream out, Object[][] list, String prefix, int repeat, int ms, File dir)
            throws Exception {
        for (Object[] e : list) {
            int id = (Integer) e[0];
            String name = prefix + id;
            // Each entry is an int id, a short name length, the UTF-8 name, a short priority and a
            // short repeat, e.g. id 7 gives name "s7" of length 2.
            putInt(out, id);
            byte[] b = name.getBytes(StandardCharsets.UTF_8);
            putShort(out, b.length);
            out.write(b);
            putShort(out, 1);      // priority
            // A repeat of -1 is written as the bytes 0xFF 0xFF.
            putShort(out, repeat);
            silentOgg(new File(dir, "snd/" + name + ".ogg"), ms, id);
        }
    }

    /** Mono 8 kHz 16-bit silence of the given length, encoded by oggenc with a fixed serial. */
    static void silentOgg(File f, int ms, int serial) throws Exception {
        Process p = new ProcessBuilder("oggenc", "-Q", "--raw", "--raw-bits=16", "--raw-chan=1",
                "--raw-rate=8000", "--raw-endianness", "0", "-q", "0", "-s", Integer.toString(serial),
                "-o", f.getPath(), "-").redirectErrorStream(true).start();
        try (OutputStream o = p.getOutputStream()) {
            // 8000 Hz mono means 8 samples per ms at 2 bytes each, so 200 ms is 3200 zero bytes;
            // closing the stream ends oggenc's input before waitFor.
            o.write(new byte[8 * ms * 2]);
        }
        // A nonzero exit aborts the whole run through the exception.
        if (p.waitFor() != 0) throw new IOException("oggenc failed for " + f);
    }

    static int maxId(Object[][] list) {
        int m = 0;
        // Starting at 0 makes an empty table report 0.
        for (Object[] e : list) m = Math.max(m, (Integer) e[0]);
        return m;
    }

    static void putShort(ByteArrayOutputStream o, int v) {
        // Writes the low byte first and keeps only the low 16 bits.
        o.write(v & 0xff);
        o.write((v >> 8) & 0xff);
    }

    static void putInt(ByteArrayOutputStream o, int v) {
        // Writes the low half first, giving a 4-byte little-endian int.
        putShort(o, v & 0xffff);
        putShort(o, (v >>> 16) & 0xffff);
    }

    static void write(File f, byte[] b) throws IOException {
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(b);
        }
    }
}
