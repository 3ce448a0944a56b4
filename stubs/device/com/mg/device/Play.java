// Stands in for a player at the device: the start command, which plays a steps file (run: mvn -q test -Dtest=Play -Dsteps=FILE -Dlog=LEVEL).
package com.mg.device;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Steps, one a line ('#' starts a comment): wait N | tap X Y | drag X1 Y1 X2 Y2 | back | pause | resume.
 * Coordinates are the game's 1024x600. After each step it prints the frame count and the windows.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    @Test
    public void play() throws Exception {
        String file = System.getProperty("steps");
        if (file == null) throw new IllegalArgumentException("give a steps file: -Dsteps=FILE");
        List<String> lines = Files.readAllLines(Paths.get(file));
        Device dev = Device.start();
        System.out.println("start | frame 0 | " + dev.status());
        for (String line : lines) {
            String s = line.replaceAll("#.*", "").trim();
            if (s.isEmpty()) continue;
            String[] w = s.split("\\s+");
            int[] n = new int[w.length];
            for (int i = 1; i < w.length; i++) n[i] = Integer.parseInt(w[i]);
            switch (w[0]) {
                case "wait": dev.frames(n[1]); break;
                case "tap": dev.tap(n[1], n[2]); break;
                case "drag": dev.drag(n[1], n[2], n[3], n[4]); break;
                case "back": dev.back(); break;
                case "pause": dev.pause(); break;
                case "resume": dev.resume(); break;
                default: throw new IllegalArgumentException("unknown step: " + line);
            }
            System.out.println(s + " | frame " + dev.frame + " | " + dev.status());
        }
        dev.finish();
    }
}
