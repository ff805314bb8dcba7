/*
 * Opens WorksDescriptionActivity without a signed-in member or server data. It checks the title
 * bar, that the save action shows a 保存 toast and that the add-picture control opens the
 * picture-source dialog, then opens EditWorkActivity only to check its title.
 */
package com.common.trade.activity.works;

import com.common.trade.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class WorksDescriptionActivityTest extends ScreenTest {

    @Test
    public void theDescriptionPageSavesAndOffersPicturesAndTheEditWorkPageShowsItsTitle() {
        WorksDescriptionActivity screen = open(WorksDescriptionActivity.class);
        assertEquals("作品描述", text(screen, R.id.tv_widget_title_bar_middle));
        assertEquals("保存", text(screen, R.id.tv_widget_title_bar_edit));
        // The save action is checked only by its toast, whose text matches the button's label.
        screen.findViewById(R.id.tv_widget_title_bar_edit).performClick();
        assertEquals("保存", ShadowToast.getTextOfLatestToast());
        // The control is expected to open the same bottom dialog the publish screens use,
        // recognised by its gallery entry.
        screen.findViewById(R.id.tv_works_descritpion_add_pic).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_bottom_pic_select_mobile_get_pic));

        // EditWorkActivity is opened with no extras and checked only for its title.
        assertEquals("编辑作品", text(open(EditWorkActivity.class), R.id.tv_widget_title_bar_middle));
    }
}
