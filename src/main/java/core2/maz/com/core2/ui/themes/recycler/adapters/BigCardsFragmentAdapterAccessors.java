/*
 * Empty final class whose only member is a public no-argument constructor.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

final class BigCardsFragmentAdapterAccessors {
    public BigCardsFragmentAdapterAccessors() {
        super();
    }
}
