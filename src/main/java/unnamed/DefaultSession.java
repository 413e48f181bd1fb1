/*
 * A service built only from a freshly constructed ServiceParams.
 */
package unnamed;

public class DefaultSession extends BaseService {
    public DefaultSession() {
        super(new ServiceParams());
    }
}
