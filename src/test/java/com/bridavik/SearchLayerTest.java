/*
 * Starts the site search screen and the layer settings screen with the extras the map screen
 * sends, works their controls, and checks the result intent each one returns when it finishes.
 * start sets the target class on a prepared intent and builds the activity through its full setup,
 * and result asserts that the screen finished with RESULT_OK before handing back its result. For
 * the layer screen, the check compares the values it was started with against the result, so both
 * the values it changed and the values it passed through unchanged are covered.
 */
package com.bridavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map screen's search, multi-hit chooser and layer settings, started as it starts them. */
@RunWith(RobolectricTestRunner.class)
public class SearchLayerTest {
    /**
     * setClass fills in the intent's component, so the activity gets an explicit intent carrying
     * the extras prepared by the caller.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static sitefind siteFind() {
        // MyPhoneType 1 is the only extra the search screen is given here.
        return start(sitefind.class, new Intent().putExtra("MyPhoneType", 1));
    }

    static Intent result(Activity screen) {
        // A screen that has not finished has no result to check, so the finishing state is
        // asserted first.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    @Test
    public void siteFindByEnodebIdAndByLabel() {
        sitefind find = siteFind();
        // Empty id: the code's toast, no result.
        find.findViewById(R.id.buttonStartSearchCellLocal).performClick();
        // The refusal only shows a toast: the screen stays open and returns nothing.
        assertEquals("请输入有效的ENodeBID！", TestSupport.toast());
        assertFalse(find.isFinishing());
        find.findViewById(R.id.radioChinaNet).performClick();
        ((EditText) find.findViewById(R.id.edit_ENodeBIDLocal)).setText("123456");
        find.findViewById(R.id.buttonStartSearchCellLocal).performClick();
        Intent r = result(find);
        // getIntExtra defaults to 0 here, so each nonzero expectation also proves the extra was
        // sent.
        assertEquals(AppConfig.minSegment, r.getIntExtra("bSearchType", 0));
        assertEquals(123456, r.getIntExtra("ENodeBID", 0));
        // An ID search still sends a label extra, a single space.
        assertEquals(" ", r.getStringExtra("Lable"));
        assertEquals(1, r.getIntExtra("SrhOperatorType", 0));

        find = siteFind();
        find.findViewById(R.id.radioUnicom).performClick();
        // Clicking an operator sets operatorType at once: Unicom gives 3, and the later CMCC click
        // makes the search send 2.
        assertEquals(3, find.operatorType);
        find.findViewById(R.id.radioCMCC).performClick();
        // Tab 1 is the label search, which hides the operator radio group.
        find.tabHost.setCurrentTab(1);
        assertEquals(find.getString(R.string.schLableInfo), ((TextView) find.findViewById(R.id.textView1)).getText().toString());
        assertEquals(View.GONE, find.findViewById(R.id.radioGroupOperator).getVisibility());
        ((EditText) find.findViewById(R.id.edit_Lable)).setText("  ");
        // A label of only spaces is refused, like an empty one.
        find.findViewById(R.id.buttonStartSearchLable).performClick();
        assertEquals("请输入Lable", TestSupport.toast());
        ((EditText) find.findViewById(R.id.edit_Lable)).setText(" 东门 ");
        find.findViewById(R.id.buttonStartSearchLable).performClick();
        // The label search returns the trimmed label and Integer.MAX_VALUE in place of an ENodeB
        // ID.
        r = result(find);
        assertEquals(AppConfig.midSegment, r.getIntExtra("bSearchType", 0));
        assertEquals("东门", r.getStringExtra("Lable"));
        assertEquals(Integer.MAX_VALUE, r.getIntExtra("ENodeBID", 0));
        assertEquals(2, r.getIntExtra("SrhOperatorType", 0));
    }

    @Test
    public void layerSelectShowsExtrasAndReturnsChanges() throws Exception {
        // walk.txt goes under SigRecordLTE and park.csv at the root of SignalSiteMap, where the
        // two file pickers below look for them.
        OptionsDataTest.write("SigRecordLTE/walk.txt", "x");
        OptionsDataTest.write("park.csv", "116.4,39.9,p");
        // As the map screen sends them: user layer 1 on, satellite, live, 3 s, no replay file.
        Intent intent = new Intent().putExtra("bSelfLayer1", true).putExtra("layerFileName1", "road.csv")
                .putExtra("bSelfLayer2", false).putExtra("layerFileName2", " ")
                .putExtra("bSelfLayer3", false).putExtra("layerFileName3", " ")
                .putExtra("bIsSat", true).putExtra("bIsLiveMapMode", true).putExtra("bAutoAnimate", false)
                .putExtra("SigTime", 3).putExtra("sigFileName", (String) null)
                .putExtra("bLoadDataBaseLayerCMCC", true).putExtra("bLoadDataBaseLayerUNICOM", false)
                .putExtra("bLoadDataBaseLayerCHINANET", false).putExtra("bDataBaseLayerWithLable", true)
                .putExtra("bDataBaseLayerWithBear", false).putExtra("bGetPointFromDB", true)
                .putExtra("bLoadHistorySiteLayer", false).putExtra("bHistorySiteWithLable", false)
                .putExtra("bHistorySiteWithAddr", false).putExtra("usedCnt", 2000).putExtra("IsADAFans", false);
        LayerSelect layers = start(LayerSelect.class, intent);
        assertTrue(((CheckBox) layers.findViewById(R.id.checkBoxLayer1)).isChecked());
        // Layer 2 arrives with a single-space file name, so its button keeps the default text
        // while layer 1 shows road.csv.
        assertEquals("road.csv", ((Button) layers.findViewById(R.id.SelLayerFile1)).getText().toString());
        assertEquals("选择图层文件2", ((Button) layers.findViewById(R.id.SelLayerFile2)).getText().toString());
        assertTrue(((RadioButton) layers.findViewById(R.id.Sat)).isChecked());
        assertTrue(((RadioButton) layers.findViewById(R.id.radioLiveMap)).isChecked());
        assertTrue(((CheckBox) layers.findViewById(R.id.BoxLoadDataBaseLayerCMCC)).isChecked());
        assertTrue(((CheckBox) layers.findViewById(R.id.BoxLoadDataBaseWithLable)).isChecked());
        // With live mode on and no replay file, the replay file button starts disabled.
        assertFalse(layers.findViewById(R.id.SelSigFile).isEnabled());
        Spinner spinner = layers.findViewById(R.id.spinnerSetTime);
        // The spinner shows SigTime 3 as position 2; the later selection of position 4 comes back
        // as SigTime 10.
        assertEquals(2, spinner.getSelectedItemPosition());

        layers.findViewById(R.id.Map).performClick();
        layers.findViewById(R.id.checkBoxLayer1).performClick();
        layers.findViewById(R.id.BoxLoadDataBaseLayerUNICOM).performClick();
        spinner.setSelection(4);
        // Switching to the history mode enables the replay file button and disables auto
        // animation.
        layers.findViewById(R.id.radioHistorySigMap).performClick();
        assertTrue(layers.findViewById(R.id.SelSigFile).isEnabled());
        assertFalse(layers.findViewById(R.id.BoxAutoAnimate).isEnabled());
        layers.findViewById(R.id.SelSigFile).performClick();
        // The browser is asked to list signal record files, and the pick sets the button text to
        // the chosen name.
        assertTrue(TestSupport.pickFile(layers, "walk.txt", "walk.txt").getBooleanExtra("SelSigFileFlag", false));
        assertEquals("walk.txt", ((Button) layers.findViewById(R.id.SelSigFile)).getText().toString());
        layers.findViewById(R.id.SelLayerFile2).performClick();
        TestSupport.pickFile(layers, "park.csv", "park.csv");
        assertEquals("park.csv", ((Button) layers.findViewById(R.id.SelLayerFile2)).getText().toString());
        // Runs the work posted by the picks before Back is pressed, so the result reflects it.
        shadowOf(Looper.getMainLooper()).idle();

        TestSupport.pressBack(layers);
        Intent r = result(layers);
        assertFalse(r.getBooleanExtra("bIsSat", true));
        // Unchecking layer 1 keeps its file name in the result.
        assertFalse(r.getBooleanExtra("bSelfLayer1", true));
        // Each default is the opposite of the expected value, so an extra missing from the result
        // fails the check.
        assertEquals("road.csv", r.getStringExtra("layerFileName1"));
        assertEquals("park.csv", r.getStringExtra("layerFileName2"));
        assertTrue(r.getBooleanExtra("bLoadDataBaseLayerUNICOM", false));
        assertTrue(r.getBooleanExtra("bLoadDataBaseLayerCMCC", false));
        assertFalse(r.getBooleanExtra("bIsLiveMapMode", true));
        assertEquals("walk.txt", r.getStringExtra("sigFileName"));
        assertEquals(10, r.getIntExtra("SigTime", 0));
        // usedCnt and IsADAFans are not shown on the screen but are passed back unchanged.
        assertEquals(2000, r.getIntExtra("usedCnt", 0));
        assertFalse(r.getBooleanExtra("IsADAFans", true));
    }
}
