/*
 * Checks the helper routines behind updates, profile validation, date ranges, search filters and
 * QR codes, each on hand-picked inputs whose outcomes are fixed.
 */
package com.dorvonor.cdzp.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.dorvonor.cdzp.bean.teacher.SearchEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void versionComparisonDecidesTheUpdate() {
        // Segments compare as numbers, not text: 10 beats 9, and the first differing segment
        // decides.
        assertEquals(1, Utils.compareVersion("1.2.10", "1.2.9"));
        assertEquals(1, Utils.compareVersion("2.0", "1.9.9"));
        // Missing trailing segments count as zero, so "1.2" equals "1.2.0".
        assertEquals(0, Utils.compareVersion("1.2", "1.2.0"));
        assertEquals(-1, Utils.compareVersion("1.1.5", "1.2"));
    }

    @Test
    public void profileFieldChecks() {
        assertTrue(Utils.checkPhoneNo("13812345678"));
        // Ten digits fail, and so does a valid length with the wrong second digit.
        assertFalse(Utils.checkPhoneNo("1381234567"));
        assertFalse(Utils.checkPhoneNo("12812345678"));
        assertTrue(Utils.checkEmail("li.si@hospital.org.cn"));
        assertFalse(Utils.checkEmail("li.si@hospital"));
        assertFalse(Utils.checkEmail("lisi.hospital.org"));
        assertTrue(Utils.checkIdentifycard("11010519491231002X"));
        assertTrue(Utils.checkIdentifycard("110105491231002"));
        // This differs from the valid 18-character number only in its last character, so that
        // character is checked against the rest.
        assertFalse(Utils.checkIdentifycard("110105194912310021"));
        assertFalse(Utils.checkIdentifycard("1101051949123100"));
    }

    @Test
    public void startMustBeStrictlyBeforeEnd() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        assertTrue(TimeUtil.isTimeCorrect("2024-03-01", "2024-03-02", sdf));
        assertFalse(TimeUtil.isTimeCorrect("2024-03-02", "2024-03-02", sdf));
        // An empty start fails rather than throwing.
        assertFalse(TimeUtil.isTimeCorrect("", "2024-03-02", sdf));
    }

    @Test
    public void searchFiltersOfferNoLimitFirstAndAllDepartmentsBeforeATypeIsPicked() {
        // Two training types with one department each; no type is picked yet.
        List<SearchEntity> data = new Gson().fromJson("[{\"dataId\":\"sessionNumber\",\"datas\":[{\"dictName\":\"2023\"}]},"
                + "{\"dataId\":\"trainingTypeId\",\"datas\":[{\"dictId\":\"t1\",\"dicts\":[{\"id\":\"a\"}]},{\"dictId\":\"t2\",\"dicts\":[{\"id\":\"b\"}]}]}]",
                new TypeToken<List<SearchEntity>>() { }.getType());
        SearchDataUtil util = new SearchDataUtil(data);
        // Grades get 不限 in front; training types are returned as given, two for two.
        assertEquals(Arrays.asList("不限", "2023"), util.getGrades());
        assertEquals(2, util.getTrainTypes().size());
        // Before a type is picked, departments from all types are listed in order, so the second
        // type's department is at index 1.
        assertEquals("b", util.getDept().get(1).id);
    }

    @Test
    public void qrCodeReadsBackAsItsContent() throws Exception {
        String content = "https://app.example/sign?activityFlow=a1&time=20240301120000";
        Bitmap bitmap = ImageUtils.createQRCode(content, 200);
        int[] pixels = new int[200 * 200];
        bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        // Reads the generated bitmap back through ZXing's own reader, so the check does not depend
        // on the app's scanner.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)));
        assertEquals(content, new QRCodeReader().decode(image).getText());
    }
}
