package unnamed;

/**
 * A service with its parameters
 */
public class BaseService {
	private ServiceParams params;

	public BaseService(ServiceParams params) {
		this.params = params;
	}
}
