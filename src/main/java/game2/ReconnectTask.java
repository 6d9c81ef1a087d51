/*
 * Runs one reconnect attempt per pass and repeats while ServerConnection.loopRunning is set and
 * the game is not in Registry.reconnectState. Each attempt resets game state, closes the
 * connection, waits five seconds, reconnects to the last host, registers with ServerInfo's host
 * and port, and reloads the current save.
 */
package game2;

import game2.main.GameState;

public final class ReconnectTask implements Runnable {
    private ServerConnection connection;

    ReconnectTask(ServerConnection conn) {
        connection = conn;
    }

    public final void run() {
        while (true) {
            try {
                GameState.prepareReconnect();
                connection.shutdown();
                // The pause gives the old socket and threads time to close before the new
                // connection.
                Thread.sleep(5000L);
                // Reuses the host stored by the most recent connect call.
                connection.connect(ServerConnection.hostName);
                SaveManager sm = SaveManager.getInstance();
                String str = ServerInfo.host;
                int port = ServerInfo.port;
                String ver = "1.4.5";
                sm.register(str, port, ver);
                // Waits up to 10 s for the reply. ServerConnection.wakeUp can end the wait early.
                ServerConnection.waitForNotify(10000L);
                SaveManager.getInstance().loadGame(SaveSlotScreen.currentName);
                ServerConnection.waitForNotify(5000L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Stops as soon as loopRunning is cleared. Otherwise it stops only when the current
            // state is reconnectState and retries in any other state.
            if (ServerConnection.loopRunning) {
                boolean reconnect;
                if (GameState.currentState == Registry.reconnectState)
                    reconnect = true;
                else
                    reconnect = false;
                if (reconnect)
                    break;
                continue;
            }
            break;
        }
    }
}
