package me.brinora.spiral;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import me.brinora.spiral.Fragments.EventFragment;
import me.brinora.spiral.Realm.RealmDay;
import me.brinora.spiral.Util.ThemeUtil;
import me.brinora.spiral.Views.VerticalViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends HostTest {

    @Test
    public void startSyncsColorsAndFilesOnePagePerDay() throws Exception {
        // seedMath puts the series' start on the first Monday on or after today, at 9:00, so this
        // value can be up to six days ahead.
        long math = host.seedMath().getStart().getDateTime().getValue();
        host.insert("Todo: Read chapter 3", Host.day(1, 18, 0), 2, null, null);
        // An event with no summary is among those that the start-up sync reads.
        host.insert(null, Host.day(2, 10, 0), 30, null, null);
        DaysOverview main = openMain();

        assertEquals(11, DaysOverview.colors.getEvent().size());
        List<RealmDay> days = Realm.getDefaultInstance().where(RealmDay.class).findAllSorted("name");
        // The earliest page is whichever comes first of the first Math class and tomorrow's to-do.
        // For example, if today is a Saturday, Monday is two days off, so tomorrow's to-do day
        // comes first.
        assertEquals(EventsStorage.dateFormat.format(Math.min(math, Host.day(1, 0, 0).getTimeInMillis())), days.get(0).getName());
        // The series runs on Mondays and Wednesdays until the end of day 27. If the first Monday
        // is today, that gives days 0, 2, 7, 9, 14, 16, 21 and 23, which is 8 days. If the first
        // Monday is day 6, it gives days 6, 8, 13, 15, 20, 22 and 27, which is 7 days. The count
        // is therefore at least 7.
        assertTrue(ClassJobsTest.daysHolding("Math").size() >= 7);
        VerticalViewPager pager = (VerticalViewPager) main.findViewById(R.id.list);
        // The pager holds exactly one page per stored RealmDay.
        assertEquals(days.size(), pager.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.noclasspic).getVisibility());
    }

    @Test
    public void dayPagesListEventsInTimeOrderAndTitleTheBar() throws Exception {
        DaysOverview empty = openMain();
        // With an empty store there are no day pages, so the placeholder picture is shown.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noclasspic).getVisibility());

        // The events are inserted out of time order: the 20:00 to-do comes before the 9:00 class,
        // so the assertion on the page checks sorting rather than insertion order.
        host.insert("Todo: Late", Host.day(1, 20, 0), 2, null, null);
        host.insert("Physics", Host.day(1, 9, 0), 50, "Room:2;\n", null);
        host.insert("Physics assignment: Lab report", Host.day(1, 12, 0), 2, null, null);
        host.insert("Todo: Next day", Host.day(2, 8, 0), 2, null, null);
        DaysOverview main = openMain();

        EventFragment days = (EventFragment) main.getSupportFragmentManager().findFragmentById(R.id.days);
        // Calendar.MONTH counts from 0, so adding 1 matches the 1-based month the fragment keeps.
        assertEquals(Host.day(1, 0, 0).get(java.util.Calendar.MONTH) + 1, days.month);
        VerticalViewPager pager = (VerticalViewPager) main.findViewById(R.id.list);
        View firstPage = pager.getChildAt(0);
        List<String> texts = Host.texts(firstPage);
        assertEquals(Arrays.asList("Physics", " Lab report", " Late"),
                Arrays.asList(texts.get(0), texts.get(2), texts.get(4)));

        dragUp(pager);
        host.settle();
        // After a drag to the next page, the action bar title shows that page's day in the form
        // "EEE MMM dd".
        assertEquals(new SimpleDateFormat("EEE MMM dd").format(Host.day(2, 0, 0).getTime()),
                main.getSupportActionBar().getTitle().toString());
    }

    /** Drags a page from 80% to 10% of the pager's height, as a user pages to the next day. */
    static void dragUp(View pager) {
        long t = SystemClock.uptimeMillis();
        float x = pager.getWidth() / 2f;
        float h = pager.getHeight();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * 0.8f, 0));
        // There are ten moves, 20 ms apart, each 7% of the height higher than the last. They go
        // from 80% down to 80 − 70 = 10% by 200 ms, and the lift follows at 220 ms. Every event
        // shares the down time t, so the pager reads them as one gesture.
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, h * (0.8f - 0.07f * i), 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, h * 0.1f, 0));
    }

    @Test
    public void agendaListsEveryDayWithItsEvents() throws Exception {
        host.insert("Physics", Host.day(1, 13, 15), 50, null, null);
        host.insert("Todo: Next day", Host.day(2, 8, 0), 2, null, null);
        DaysOverview main = openMain();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        host.settle();

        List<String> texts = Host.texts(main.findViewById(R.id.agenda));
        SimpleDateFormat heading = new SimpleDateFormat("EEE MMM dd");
        assertEquals(Arrays.asList(heading.format(Host.day(1, 0, 0).getTime()), "Physics", "13:15",
                heading.format(Host.day(2, 0, 0).getTime()), " Next day"), texts.subList(0, 5));
    }

    @Test
    public void todoListShowsAssignmentsAndTodosWithCheckBoxes() throws Exception {
        host.insert("Physics assignment: Lab report", Host.day(2, 12, 0), 2, null, null);
        host.insert("Todo: Read", Host.day(3, 8, 0), 2, "Notes:Bring ID;\nComplete", null);
        // A plain class event is seeded so that the item count of 2 shows the list holds only the
        // assignment and the to-do.
        host.insert("Physics", Host.day(1, 9, 0), 50, null, null);
        DaysOverview main = openMain();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        host.settle();

        RecyclerView todos = (RecyclerView) main.findViewById(R.id.todos);
        assertEquals(2, todos.getAdapter().getItemCount());
        assertEquals(Arrays.asList(" Lab report", "Due 1 day from now"), Host.texts(todos.getChildAt(0)).subList(0, 2));
        // The "Complete" line in the to-do's description is what ticks the check box on the second
        // row.
        assertTrue(((android.widget.CheckBox) todos.getChildAt(1).findViewById(R.id.check)).isChecked());

        // tapRow climbs from the matching text view to the first parent that has a click listener,
        // and taps that parent.
        Host.tapRow(todos, " Read");
        host.settle();
        List<String> sheet = Host.texts(Host.sheet(main, TodoBottomSheetFragment.class).getView());
        // The sheet's texts at positions 0 and 2 are the title and the value of the "Notes:" field
        // from the description.
        assertEquals(Arrays.asList(" Read", "Bring ID"), Arrays.asList(sheet.get(0), sheet.get(2)));
    }

    @Test
    public void darkThemeIsKeptAndEveryScreenStartsDark() {
        ActivityController<DaysOverview> controller = Robolectric.buildActivity(DaysOverview.class).setup();
        host.settle();
        Menu menu = new RoboMenu(controller.get());
        controller.get().onCreateOptionsMenu(menu);
        // Menu item 0 must be the theme switch. Selecting it stores the dark choice, which
        // ThemeUtil.dark reads back.
        assertEquals("Dark theme", menu.getItem(0).getTitle());
        controller.get().onOptionsItemSelected(menu.getItem(0));
        host.settle();
        assertTrue(ThemeUtil.dark(controller.get()));

        // Both screens are built after the choice is stored, so each one must apply it when it
        // starts.
        for (Class<? extends android.app.Activity> screen : Arrays.asList(DaysOverview.class, CreateClass.class)) {
            android.app.Activity a = Robolectric.buildActivity(screen).setup().get();
            host.settle();
            TypedValue primary = new TypedValue();
            a.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, primary, true);
            // 0xFF212121 is the fully opaque color value that colorPrimary must resolve to under
            // the dark theme.
            assertEquals(0xFF212121, primary.data);
        }
    }
}
