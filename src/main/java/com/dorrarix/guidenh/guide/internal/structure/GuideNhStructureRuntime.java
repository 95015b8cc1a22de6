/*
 * Holds the server's structure runtime state: one session store with an entry per player that is
 * online, started fresh on login and dropped on logout.
 */
package com.dorrarix.guidenh.guide.internal.structure;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GuideNhStructureRuntime {

    private static final ServerSessionStore SERVER_SESSIONS = new ServerSessionStore();

    private GuideNhStructureRuntime() {}

    public static ServerSessionStore getServerSessionStore() {
        return SERVER_SESSIONS;
    }

    public static class ServerSessionStore {

        private final Set<UUID> sessions = ConcurrentHashMap.newKeySet();

        public void reset(UUID playerId) {
            sessions.add(playerId);
        }

        public void clear(UUID playerId) {
            sessions.remove(playerId);
        }

        public boolean hasSession(UUID playerId) {
            return sessions.contains(playerId);
        }
    }
}
