package brilato.twotuple;

/**
 * A 2-tuple linguistic valuation.
 *
 */
public class TwoTuple {

}
