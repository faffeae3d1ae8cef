package com.velvaren.group.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvaren.group.entity.StockInfovo;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The quote parser reads the REST envelope's list and a bare websocket frame alike. */
@RunWith(RobolectricTestRunner.class)
public class StockInfoParseTest {

    @Test
    public void readsEnvelopeListAndBareFrame() throws JSONException {
        StockInfoParse parse = new StockInfoParse();
        List<StockInfovo> list = parse.parseJSON("{\"Result\":\"1\",\"Msg\":\"\",\"ReturnValue\":"
                + "[{\"StockCode\":\"XAU\",\"StockName\":\"Gold\",\"NewPrice\":\"1210.5\",\"IsTrading\":true,\"bp1\":\"1210.4\"}]}");
        assertEquals(1, list.size());
        assertEquals("XAU", list.get(0).StockCode);
        assertEquals("1210.4", list.get(0).bp1);
        assertTrue(list.get(0).IsTrading);

        StockInfovo frame = parse.parseJSON2("{\"StockCode\":\"AG\",\"NewPrice\":\"3301\"}");
        assertEquals("AG", frame.StockCode);
        assertEquals("3301", frame.NewPrice);
    }
}
