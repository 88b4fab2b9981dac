// Stand-in for the tour library, which no registry here serves: the settings of a tour.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    long delay;

    /** Milliseconds to wait before each item of the tour is shown. */
    public void setDelay(long delay) {
        this.delay = delay;
    }
}
