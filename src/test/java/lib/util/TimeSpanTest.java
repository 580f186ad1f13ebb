/*
 * Checks TimeSpan addition, reduction, comparison and parsing, LibDateUtil's spelled-out
 * durations, and when RefCountFileDeleter deletes its file.
 */
package lib.util;

import static java.util.concurrent.TimeUnit.HOURS;
import static java.util.concurrent.TimeUnit.MINUTES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Test;

/** Time and number helpers. */
public class TimeSpanTest {

    @Test
    public void sumIsReducedToTheCoarsestUnit() {
        // 90 + 30 = 120 minutes, which reduces to 2 hours; the equals check expects equal spans to
        // be equal across units.
        TimeSpan sum = new TimeSpan(90, MINUTES).plus(new TimeSpan(30, MINUTES));
        assertEquals("2 HOURS", sum.getReducedForm().toString());
        assertEquals(new TimeSpan(2, HOURS), sum);
        assertTrue(sum.compareTo(new TimeSpan(119, MINUTES)) > 0);
    }

    @Test
    public void parsesItsOwnText() {
        assertEquals(new TimeSpan(45, MINUTES), TimeSpan.fromString("45 MINUTES"));
    }

    @Test
    public void lengthOfTimeIsSpelledOut() {
        // 90061005 ms = 86400000 (1 day) + 3600000 (1 hr) + 60000 (1 min) + 1005 (1.005 sec).
        assertEquals("1 day, 1 hr, 1 min, 1.005 sec", LibDateUtil.formatLengthOfTime(90061005));
    }

    @Test
    public void refCountedFileIsDeletedAtTheLastRelease() throws Exception {
        File file = File.createTempFile("refcount", ".tmp");
        RefCountFileDeleter ref = new RefCountFileDeleter(file);
        // After getItem, the first release leaves the file in place and the second one deletes it.
        ref.getItem();
        ref.release();
        assertTrue(file.exists());
        ref.release();
        assertFalse(file.exists());
        try {
            // Once the file is deleted, taking a new reference must throw
            // AlreadyReleasedException.
            ref.addRef();
            fail();
        } catch (RefCount.AlreadyReleasedException expected) {
        }
    }
}
