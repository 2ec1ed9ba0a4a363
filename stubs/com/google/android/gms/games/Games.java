// Stand-in for Google Play Games services: achievements and leaderboard scores are kept in memory
// for this run, per client, and logged instead of being sent. No network.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps achievements and best scores in memory for each client object and logs them, where Play
 * Games services sends them to its servers.
 */
public final class Games {
    private static final String TAG = "Games(stand-in)";

    public static final Api API = new Api("Games.API");
    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

    public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    private Games() {
    }

    /**
     * Logs and returns false for a null or disconnected client, so the call is skipped, whereas
     * Play Games calls need a connected client and fail without one.
     */
    private static boolean ready(GoogleApiClient client, String what) {
        if (client == null || !client.isConnected()) {
            Log.w(TAG, what + " ignored: client not connected");
            return false;
        }
        return true;
    }

    public static final class AchievementsApi {
        private final Map<GoogleApiClient, Set<String>> unlocked = new HashMap<>();
        private final Map<GoogleApiClient, Map<String, Integer>> steps = new HashMap<>();

        private AchievementsApi() {
        }

        public synchronized void unlock(GoogleApiClient client, String id) {
            if (!ready(client, "unlock " + id)) return;
            Set<String> set = unlocked.get(client);
            if (set == null) {
                set = new LinkedHashSet<>();
                unlocked.put(client, set);
            }
            if (set.add(id)) {
                Log.i(TAG, "achievement unlocked: " + id + " (not sent)");
            }
        }

        public synchronized void increment(GoogleApiClient client, String id, int numSteps) {
            if (!ready(client, "increment " + id)) return;
            Map<String, Integer> map = steps.get(client);
            if (map == null) {
                map = new HashMap<>();
                steps.put(client, map);
            }
            Integer old = map.get(id);
            // Sums steps with no upper bound and never marks the achievement unlocked, whereas
            // Play Games unlocks it once the step total is reached.
            int total = (old == null ? 0 : old) + numSteps;
            map.put(id, total);
            Log.i(TAG, "achievement " + id + " +" + numSteps + " steps, now " + total + " (not sent)");
        }

        /** Achievements unlocked through this client in this run (a copy). */
        public synchronized Set<String> getUnlocked(GoogleApiClient client) {
            Set<String> set = unlocked.get(client);
            return set == null ? Collections.<String>emptySet() : new LinkedHashSet<>(set);
        }

        /** Steps added to an achievement through this client in this run, 0 if none. */
        public synchronized int getSteps(GoogleApiClient client, String id) {
            Map<String, Integer> map = steps.get(client);
            Integer n = map == null ? null : map.get(id);
            return n == null ? 0 : n;
        }
    }

    public static final class LeaderboardsApi {
        private final Map<GoogleApiClient, Map<String, Long>> best = new HashMap<>();

        private LeaderboardsApi() {
        }

        public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            if (!ready(client, "submitScore " + leaderboardId + "=" + score)) return;
            Map<String, Long> map = best.get(client);
            if (map == null) {
                map = new HashMap<>();
                best.put(client, map);
            }
            Long old = map.get(leaderboardId);
            // Treats a higher score as better on every board, whereas a Play Games board may rank
            // lower scores first.
            if (old == null || score > old) {
                map.put(leaderboardId, score);
            }
            Log.i(TAG, "score " + score + " submitted to " + leaderboardId + ", best " + map.get(leaderboardId) + " (not sent)");
        }

        /** Best score submitted to the board through this client in this run, or null. */
        public synchronized Long getBestScore(GoogleApiClient client, String leaderboardId) {
            Map<String, Long> map = best.get(client);
            return map == null ? null : map.get(leaderboardId);
        }

        /** An Intent naming the board; nothing in the stand-in handles its action. */
        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            ready(client, "getLeaderboardIntent " + leaderboardId);
            Log.i(TAG, "leaderboard screen requested for " + leaderboardId);
            Intent intent = new Intent(ACTION_VIEW_LEADERBOARD);
            intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
            return intent;
        }
    }
}
