/*
 * Checks Util.colorTransition, which blends two ARGB colours channel by channel: a factor of 0
 * gives the first colour and 1 gives the second.
 */
package com.zenmevia.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void colorTransitionBlendsEachChannel()
    {
        assertEquals(0xFF102030, Util.colorTransition(0xFF102030, 0x00F0E0D0, 0));
        assertEquals(0x00F0E0D0, Util.colorTransition(0xFF102030, 0x00F0E0D0, 1));
        // Halfway between 0x00 and 0xFF is 127.5, which the test expects as 0x80 = 128 in every
        // channel, including alpha as it falls from 0xFF.
        assertEquals(0x80808080, Util.colorTransition(0xFF000000, 0x00FFFFFF, 0.5f));
    }
}
