/*
 * Maps one object to another, as a single-method function.
 */
package unnamed;

public interface RowFunction {
    Object apply(Object obj);
}
