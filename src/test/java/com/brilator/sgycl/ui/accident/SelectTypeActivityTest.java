/*
 * Checks the way into SelectTypeActivity from HintActivity and the way out of it to the three
 * accident forms. It needs no server, so it runs on the plain Robolectric runner and reads each
 * started intent right after the click.
 */
package com.brilator.sgycl.ui.accident;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ui.accident.miscar.AccidentInfoMisActivity;
import com.brilator.sgycl.ui.accident.morecar.AccidentInfoMoreActivity;
import com.brilator.sgycl.ui.accident.twocar.AccidentInfoTwoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectTypeActivityTest {

    /** HintActivity leads here too; each tile opens the form of its case. */
    @Test
    public void tilesOpenTheirForms() {
        HintActivity hint = Robolectric.buildActivity(HintActivity.class).setup().get();
        hint.findViewById(R.id.btnContinue).performClick();
        assertEquals(SelectTypeActivity.class.getName(), shadowOf(hint).getNextStartedActivity().getComponent().getClassName());

        SelectTypeActivity select = Robolectric.buildActivity(SelectTypeActivity.class).setup().get();
        // tiles and forms are parallel arrays: the tile at index i must open the form at the same
        // index, and getNextStartedActivity consumes each intent, so every click is checked on its
        // own.
        int[] tiles = {R.id.llAccident0, R.id.llAccident2, R.id.llAccidentN};
        Class<?>[] forms = {AccidentInfoMisActivity.class, AccidentInfoTwoActivity.class, AccidentInfoMoreActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            select.findViewById(tiles[i]).performClick();
            assertEquals(forms[i].getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
