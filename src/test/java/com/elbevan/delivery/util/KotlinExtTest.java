/*
 * Tests the Kotlin extension helpers from Java: top-level functions of KotlinExt, statically
 * imported through the KotlinExtKt class. Kotlin function parameters are passed as Java lambdas
 * that return Unit.INSTANCE. One test runs the view helpers on an inflated layout of the app, one
 * covers the null and parsing defaults, one the view traversal order, and one the cancelling of an
 * animator set when its view leaves the window.
 */
package com.elbevan.delivery.util;

import static org.junit.Assert.*;
import static com.elbevan.delivery.util.KotlinExtKt.*;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevan.delivery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class KotlinExtTest {
    // The helpers reach the app through ContextUtils and work on its views
    @Test
    public void helpersOnTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // getGlobalContext is expected to return the very application object that Robolectric set
        // up.
        assertSame(app, getGlobalContext());
        // The string is read through the global context, so no Context argument is passed.
        assertEquals("退出登录", getString(R.string.profile_logout));
        View root = inflate(app, R.layout.v_carrier_register_code, null);
        TextView code = findAndSetTextView(root, R.id.txt_register_code, "K7Q2");
        assertEquals("K7Q2", code.getText().toString());
        // A one-element array lets the lambda record which view was clicked.
        View[] clicked = new View[1];
        // A Kotlin function type that returns Unit must be given Unit.INSTANCE when the lambda is
        // written in Java.
        View copy = findAndSetOnclickListener(root, R.id.copy_register_code, v -> {
            clicked[0] = v;
            return Unit.INSTANCE;
        });
        copy.performClick();
        assertSame(copy, clicked[0]);
    }

    // KotlinExt: defaults for null/empty ("null" is empty), parsing, indexes, flags
    @Test
    public void valuesAndDefaults() {
        // The casts choose which overload a null or a plain literal goes to.
        assertEquals("d", getOrDefault((String) null, "d"));
        assertEquals("d", getOrDefault("", "d"));
        // The value is empty, so the fallback is returned, even when that fallback is null.
        assertNull(elseIfNullOrEmpty("", (String) null));
        assertEquals("a", elseIfNullOrEmpty((CharSequence) "a", "b"));
        assertFalse(isNotNullOrEmpty((CharSequence) "null"));
        assertFalse(isNotNullOrEmpty((CharSequence) ""));
        assertFalse(isNotNullOrEmpty((CharSequence) null));
        assertTrue(isNotNullOrEmpty((CharSequence) "x"));

        assertEquals(Color.RED, asColorWithDefault("#FF0000", 7));
        // Colours that cannot be parsed, including the text "null", give the default 7.
        assertEquals(7, asColorWithDefault("null", 7));
        assertEquals(7, asColorWithDefault("red-ish", 7));
        assertEquals(12, asIntWithDefault("12", 3));
        // "1.5" is not a whole number, so it gives the default rather than a truncated 1.
        assertEquals(3, asIntWithDefault("1.5", 3));
        assertEquals(3, asIntWithDefault(null, 3));

        List<String> list = Arrays.asList("a", "b");
        assertEquals("b", getWithIndex(list, 1));
        // An index out of range or a null container gives null for a list but 0 for an int array.
        assertNull(getWithIndex(list, 2));
        assertNull(getWithIndex((List<String>) null, 0));
        assertEquals(5, getWithIndex(new int[]{4, 5}, 1));
        assertEquals(0, getWithIndex(new int[]{4, 5}, 2));
        assertEquals(0, getWithIndex((int[]) null, 0));

        // The expected results agree with (value & flag) == flag: 6 & 4 = 4, 6 & 5 = 4, which is
        // not 5, and 6 & 0 = 0.
        assertTrue(containsFlag(6, 4));
        assertFalse(containsFlag(6, 5));
        assertTrue(containsFlag(6, 0));

        List<Object> none = Collections.emptyList();
        // On an empty list, allNotNull and isAllNull are both true and anyNotNull is false, as
        // with "all" and "any" over no items.
        assertTrue(allNotNull(none));
        assertTrue(isAllNull(none));
        assertFalse(anyNotNull(none));
        List<Object> some = Arrays.asList(null, 1);
        assertFalse(allNotNull(some));
        assertFalse(isAllNull(some));
        assertTrue(anyNotNull(some));
    }

    // KotlinExt: traverseChild visits a view before its children, last sibling first
    @Test
    public void traverseChildOrder() {
        Application app = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(app);
        LinearLayout first = new LinearLayout(app);
        View firstChild = new View(app);
        View second = new View(app);
        first.addView(firstChild);
        root.addView(first);
        root.addView(second);
        List<View> seen = new ArrayList<>();
        traverseChild(root, v -> {
            seen.add(v);
            return Unit.INSTANCE;
        });
        // With root holding first (which holds firstChild) and then second, the walk gives root,
        // second, first, firstChild.
        assertEquals(Arrays.asList(root, second, first, firstChild), seen);
    }

    // AutoCancelAnimatorSet: the set is cancelled when its view is detached
    @Test
    public void autoCancelOnDetach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = activity.findViewById(android.R.id.content);
        View view = new View(activity);
        content.addView(view);
        AnimatorSet set = new AnimatorSet();
        // A one-minute animation keeps the set running when the view is removed.
        set.play(ValueAnimator.ofFloat(0, 1).setDuration(60000));
        // autoCancel returns the same set it was given, so start() starts the set under test.
        autoCancel(set, view).start();
        assertTrue(set.isStarted());
        // Removing the attached view detaches it, and that must cancel the set.
        content.removeView(view);
        assertFalse(set.isStarted());
    }
}
