// Stand-in for Fragmentation (me.yokeyword:fragmentation, not served by Maven Central): only the members this app calls.
package me.yokeyword.fragmentation;

/** Marks an androidx Fragment that the delegate may put on its stack. */
public interface ISupportFragment {
}
