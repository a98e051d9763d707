/*
 * Checks the static helpers of MainSudut: normalising angles into a full turn or a half-turn
 * either side of zero, the signed turn between two angles, quadrant numbering, and lenient number
 * parsing with fallbacks. It also checks that Greenfoot.getRandomNumber stays within zero to its
 * bound.
 */
package com.velterex.greenfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class MainSudutTest {
    @Test
    public void anglesAreNormalised() {
        // norm360 maps into 0 up to but not including 360: -30 gives 330, 725 gives 5, and 360
        // itself gives 0.
        assertEquals(330, MainSudut.norm360(-30), 0);
        assertEquals(5, MainSudut.norm360(725), 0);
        assertEquals(0, MainSudut.norm360(360), 0);
        // norm180 maps into the range above -180 up to 180: 270 gives -90, -270 gives 90, and -180
        // is returned as 180.
        assertEquals(-90, MainSudut.norm180(270), 0);
        assertEquals(90, MainSudut.norm180(-270), 0);
        assertEquals(179.5, MainSudut.norm180(179.5), 0);
        assertEquals(180, MainSudut.norm180(-180), 0);
        // normBts keeps the sign of its input: -370 with bound 360 gives -10, not 350.
        assertEquals(10, MainSudut.normBts(370, 360), 0);
        assertEquals(-10, MainSudut.normBts(-370, 360), 0);
    }

    @Test
    public void directionTakesTheShorterTurnAndMaxDirectionTheLonger() {
        // direction takes the shorter way round: 350 to 10 is +20 across zero. maxDirection takes
        // the other way, 20 - 360 = -340.
        assertEquals(20, MainSudut.direction(350, 10), 0);
        assertEquals(-20, MainSudut.direction(10, 350), 0);
        assertEquals(30, MainSudut.direction(10, 40), 0);
        // From 350 to 179.5 the turn of -170.5 beats the +189.5 the other way.
        assertEquals(-170.5, MainSudut.direction(350, 179.5), 0);
        assertEquals(-340, MainSudut.maxDirection(350, 10), 0);
    }

    @Test
    public void quadrants() {
        assertEquals(1, MainSudut.getGolongan(45));
        assertEquals(2, MainSudut.getGolongan(135));
        assertEquals(3, MainSudut.getGolongan(225));
        assertEquals(4, MainSudut.getGolongan(315));
        // Angles are normalised first, so -45 falls in 4 and -200, which is 160, falls in 2. Exact
        // multiples of 360 count as 1.
        assertEquals(4, MainSudut.getGolongan(-45));
        assertEquals(3, MainSudut.getGolongan(-135));
        assertEquals(1, MainSudut.getGolongan(405));
        assertEquals(2, MainSudut.getGolongan(-200));
        assertEquals(1, MainSudut.getGolongan(-300));
        assertEquals(1, MainSudut.getGolongan(360));
        assertEquals(1, MainSudut.getGolongan(-360));
    }

    @Test
    public void numbersParseOrFallBack() {
        assertEquals(2.5, MainSudut.isDouble("2.5"), 0);
        // Unparseable text gives 0 or the given fallback; "1.5" is not an integer and also gives
        // 0.
        assertEquals(0, MainSudut.isDouble("x"), 0);
        assertEquals(7.5, MainSudut.isDouble("x", 7.5), 0);
        assertEquals(12, MainSudut.isInteger("12"));
        assertEquals(0, MainSudut.isInteger("1.5"));
        assertEquals(-1, MainSudut.isInteger("", -1));
        // isAngka accepts exponent notation, and isBoolean ignores case.
        assertTrue(MainSudut.isAngka("-3e2"));
        assertFalse(MainSudut.isAngka("tiga"));
        assertTrue(MainSudut.isBoolean("TRUE") && MainSudut.isBoolean("false"));
        assertFalse(MainSudut.isBoolean("tiga"));
    }

    @Test
    public void randomNumbersCoverZeroToMaxExclusive() {
        Set<Integer> seen = new HashSet<>();
        // With 500 draws from three values, each of 0, 1 and 2 is all but certain to appear.
        for (int i = 0; i < 500; i++) {
            int n = Greenfoot.getRandomNumber(3);
            assertTrue(n >= 0 && n < 3);
            seen.add(n);
        }
        assertEquals(3, seen.size());
    }
}
