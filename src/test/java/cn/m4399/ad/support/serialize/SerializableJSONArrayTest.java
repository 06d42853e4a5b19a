/*
 * Tests SerializableJSONArray's two ways of keeping a JSON array taken from a field of an object:
 * saving it in shared preferences under a file name and key, and Java object serialization. The
 * sample mixes a string, a number and a nested object, so each round trip must keep types and
 * order.
 */
package cn.m4399.ad.support.serialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SerializableJSONArrayTest {
    private static final String JSON = "{\"ids\":[\"a\",2,{\"b\":true}]}";

    @Test
    public void savesToAndRestoresFromPreferences() throws Exception {
        SerializableJSONArray array = SerializableJSONArray.fromJSONObject(new JSONObject(JSON), "ids");
        array.save("sdkbase-prefs", "ids");

        assertEquals("[\"a\",2,{\"b\":true}]", SerializableJSONArray.fromPref("sdkbase-prefs", "ids").toString());
        // A key that was never saved gives null rather than an empty array.
        assertNull(SerializableJSONArray.fromPref("sdkbase-prefs", "missing"));
    }

    @Test
    public void survivesJavaSerialization() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(SerializableJSONArray.fromJSONObject(new JSONObject(JSON), "ids"));
        }
        // The object is read back from the written bytes through a new stream, as a separate
        // process would read it.
        Object restored = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        // toString of the restored array gives the same JSON text as the original.
        assertEquals("[\"a\",2,{\"b\":true}]", restored.toString());
    }
}
