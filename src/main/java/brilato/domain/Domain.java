package brilato.domain;

/**
 * Base of the domains in which the cells of a structure are valued.
 *
 */
public abstract class Domain {

}
