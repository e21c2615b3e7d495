/*
 * A two-way mapping between type P and type D.
 */
package codec;

public interface Converter<P, D> {
    P convert(D d);

    D revert(P p);
}
