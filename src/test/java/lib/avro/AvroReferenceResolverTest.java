/*
 * Checks AvroReferenceResolver both ways: on write a repeated object comes back as an integer
 * reference, on read integers return earlier records and an unseen one throws.
 */
package lib.avro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import avro.transport.IdListTransport;

import java.util.NoSuchElementException;

import org.apache.avro.specific.SpecificRecord;
import org.junit.Test;

/** Back references, which the Avro serializers' collection transports rest on. */
public class AvroReferenceResolverTest {

    @Test(expected = NoSuchElementException.class)
    public void repeatsBecomeBackReferencesAndForwardOnesAreRejected() {
        AvroReferenceResolver writer = new AvroReferenceResolver();
        Object a = new Object();
        Object b = new Object();
        assertSame(a, writer.onSerialize(a));
        assertSame(b, writer.onSerialize(b));
        // A repeat of the second object seen gives 11, so numbering starts at 10 for the first.
        assertEquals(11, writer.onSerialize(b));

        AvroReferenceResolver reader = new AvroReferenceResolver();
        SpecificRecord first = new IdListTransport();
        SpecificRecord second = new IdListTransport();
        reader.onDeserialize(first);
        reader.onDeserialize(second);
        assertSame(second, reader.onDeserialize(11));
        assertSame(first, reader.onDeserialize(10));
        // Only two records were read, so 12 has no record and NoSuchElementException ends the
        // test.
        reader.onDeserialize(12);
    }
}
