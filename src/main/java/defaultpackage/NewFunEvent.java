package defaultpackage;

/**
 * Posted when the function list was rebuilt from a new config.
 */
public class NewFunEvent {
}
