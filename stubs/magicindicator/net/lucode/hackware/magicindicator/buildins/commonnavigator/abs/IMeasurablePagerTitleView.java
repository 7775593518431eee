// Stand-in for MagicIndicator 1.7 (net.lucode.hackware.magicindicator), which no registry serves here: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A title that tells where its text is, so an indicator can be as wide as the text. */
public interface IMeasurablePagerTitleView extends IPagerTitleView {

    /** Left edge of the text, in the navigator's coordinates. */
    int getContentLeft();

    /** Top edge of the text, in the title's own coordinates. */
    int getContentTop();

    /** Right edge of the text, in the navigator's coordinates. */
    int getContentRight();

    /** Bottom edge of the text, in the title's own coordinates. */
    int getContentBottom();
}
