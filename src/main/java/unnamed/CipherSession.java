package unnamed;

/**
 * A session that a cipher specification works in
 */
public interface CipherSession {
}
