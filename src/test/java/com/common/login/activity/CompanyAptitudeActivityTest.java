/*
 * Gives a signed-in member a legal person and a licence picture on the stub server, then opens
 * CompanyAptitudeActivity. It checks that both reach the screen along with the title.
 */
package com.common.login.activity;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;

import java.util.Base64;

import stubserver.Accounts;

import static org.junit.Assert.assertEquals;

public class CompanyAptitudeActivityTest extends ScreenTest {

    /** A 3×2 PNG. */
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR42mM4IScHQQxwFgBBAAYZ1ETuGQAAAABJRU5ErkJggg==");

    @Test
    public void showsTheLegalPersonAndTheLicenceFromThePicturePort() {
        Accounts.User company = signedIn(3);
        company.legalPerson = "王五";
        // The value that picture returns for PNG becomes the member's business field, which the
        // screen loads from the picture port.
        company.business = server.members.picture(PNG);
        CompanyAptitudeActivity screen = open(CompanyAptitudeActivity.class);
        TextView legalPerson = (TextView) screen.findViewById(R.id.tv_company_aptitude_legalPerson);
        ImageView licence = (ImageView) screen.findViewById(R.id.iv_company_aptitude_pic);

        // A width of 3 matches the test PNG, so the wait ends only once that picture is decoded
        // into the view.
        waitFor(() -> licence.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) licence.getDrawable()).getBitmap().getWidth() == 3);
        assertEquals("王五", legalPerson.getText().toString());
        assertEquals("企业资质", ((TextView) screen.findViewById(R.id.tv_widget_title_bar_middle)).getText().toString());
    }
}
