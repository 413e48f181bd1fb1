package unnamed;

/**
 * Listener of a cipher specification
 */
public interface CipherListener {
}
