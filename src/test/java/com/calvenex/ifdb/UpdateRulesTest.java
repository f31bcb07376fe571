/*
 * Tests how UpdateViewModel merges its two view states into the one UpdateState it reports, and
 * what checkVersion reports for different backend minimum-version and changelog settings. The
 * resolve helper attaches a collecting completion to a fresh model, sets state and then
 * pendingState, and returns the single report or null; merge feeds two actions through it. The
 * checkVersion helper starts the asynchronous check and polls until the callback has written
 * something other than NO_ANSWER. TestSupport.reset runs before each test so every test starts
 * from the same shared state.
 */
package com.calvenex.ifdb;

import com.calvenex.ifdb.UpdateViewModel.ViewState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** UpdateViewModel.resolveState's combinations and checkVersion's answers to the backend's version check. */
@RunWith(RobolectricTestRunner.class)
public class UpdateRulesTest {
    /**
     * Sentinel that differs from null and from every UpdateState, so a null answer (network error)
     * can be told apart from no answer yet.
     */
    private static final Object NO_ANSWER = new Object();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void resolveStateWaitsForBothStatesThenReportsTheOneAction() {
        // While either slot is still Idle the completion is not called, so resolve returns null.
        assertNull(resolve(new ViewState.Idle(), new ViewState.Done()));
        assertNull(resolve(new ViewState.Done(), new ViewState.Idle()));
        // Two Done slots with no action report a new Idle, so the check is by type, not identity.
        assertTrue(resolve(new ViewState.Done(), new ViewState.Done()) instanceof UpdateState.Idle);
        UpdateState show = new UpdateState.Show("notes");
        // A single Action is passed on as the same instance, whichever slot holds it.
        assertSame(show, resolve(new ViewState.Action(show), new ViewState.Done()));
        UpdateState unsupported = new UpdateState.Unsupported();
        assertSame(unsupported, resolve(new ViewState.Done(), new ViewState.Action(unsupported)));
    }

    @Test
    public void resolveStateMergesTwoActions() throws Exception {
        UpdateState show = new UpdateState.Show("notes"), changelog = changelog();
        // As asserted: Unsupported beats Changelog, Changelog beats Show, Show beats a
        // second-place Idle, and an Idle in first place gives Idle.
        assertTrue(merge(new UpdateState.Unsupported(), changelog) instanceof UpdateState.Unsupported);
        assertSame(changelog, merge(show, changelog));
        assertSame(show, merge(show, new UpdateState.Idle()));
        assertTrue(merge(new UpdateState.Idle(), show) instanceof UpdateState.Idle);
    }

    @Test
    public void unsupportedComesBeforeChangelog() throws Exception {
        BackendServer.setMinVersion("2.0");
        BackendServer.setChangelog("notes", 1);
        // Unsupported is reported even though the changelog alone would be shown.
        assertTrue(checkVersion() instanceof UpdateState.Unsupported);
    }

    @Test
    public void emptyChangelogNeverShows() throws Exception {
        // Empty text with frequency 1 still gives Idle.
        BackendServer.setChangelog("", 1);
        assertTrue(checkVersion() instanceof UpdateState.Idle);
    }

    @Test
    public void frequencyZeroShowsUntilADisplayIsCounted() throws Exception {
        BackendServer.setChangelog("once", 0);
        assertEquals("once", ((UpdateState.Show) checkVersion()).getText());
        // Counting one display of "once" through its MessageDisplay counter stops frequency 0 from
        // showing.
        new LaunchCounter.MessageDisplay("once").incrementCount();
        assertTrue(checkVersion() instanceof UpdateState.Idle);
    }

    @Test
    public void frequencyNShowsOnEveryNthLaunch() throws Exception {
        // Traced: after launch counts 1 and 4 the changelog shows, after 2 it does not, so
        // showings are three launches apart.
        BackendServer.setChangelog("every third", 3);
        LaunchCounter launches = new LaunchCounter.AppLaunch();
        launches.incrementCount();
        assertTrue(checkVersion() instanceof UpdateState.Show);
        launches.incrementCount();
        assertTrue(checkVersion() instanceof UpdateState.Idle);
        launches.incrementCount();
        launches.incrementCount();
        assertTrue(checkVersion() instanceof UpdateState.Show);
    }

    @Test
    public void networkErrorReportsNull() throws Exception {
        // Data from a file that does not exist makes the request fail; checkVersion then answers
        // null instead of a state.
        BackendServer.useData("stubs/backend/no-such-file.json");
        assertNull(checkVersion());
    }

    /** What the completion gets once state, then pendingState are set; null when it is not called. */
    private static UpdateState resolve(ViewState state, ViewState pending) {
        List<UpdateState> reported = new ArrayList<>();
        UpdateViewModel model = new UpdateViewModel();
        // Unit.INSTANCE is returned because the completion is a Kotlin function returning Unit.
        model.setCompletion(update -> {
            reported.add(update);
            return Unit.INSTANCE;
        });
        model.setState(state);
        model.setPendingState(pending);
        // A second call of the completion would fail the test here.
        assertTrue(reported.size() <= 1);
        return reported.isEmpty() ? null : reported.get(0);
    }

    private static UpdateState merge(UpdateState first, UpdateState second) {
        return resolve(new ViewState.Action(first), new ViewState.Action(second));
    }

    /** Changelog's constructor is closed to callers; only a reflective call makes one. */
    private static UpdateState changelog() throws Exception {
        Constructor<UpdateState.Changelog> constructor = UpdateState.Changelog.class.getDeclaredConstructor();
        // Without setAccessible, newInstance on the non-public constructor throws
        // IllegalAccessException.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static UpdateState checkVersion() throws Exception {
        // A one-element array because the lambda can capture only effectively final locals; the
        // callback writes the slot.
        Object[] answer = {NO_ANSWER};
        UpdateChecksKt.checkVersion(new UpdateViewModel(), update -> {
            answer[0] = update;
            return Unit.INSTANCE;
        });
        TestSupport.await(() -> answer[0] != NO_ANSWER);
        // The cast accepts null, which is the network-error answer.
        return (UpdateState) answer[0];
    }
}
