package game;

// What the network layer is to the rest of the client (NetworkClient).
public interface NetListener {
}
