package unnamed;

/**
 * Parameters of a service
 */
public class ServiceParams {
}
