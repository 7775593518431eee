// Stand-in for Fragmentation (me.yokeyword.fragmentation), which no registry serves here: only the members this app calls.
package me.yokeyword.fragmentation;

/** A fragment that Fragmentation can start and pop: a {@link SupportFragment}. */
public interface ISupportFragment {
}
