/*
 * Singleton experiment with the fixed id 1300003, inside the range ExperimentManager accepts.
 */
package app.experiments;

public class FixedIdExperimentB extends BaseExperiment {

    public static final FixedIdExperimentB INSTANCE = new FixedIdExperimentB();

    @Override
    public int getId() {
        return 1300003;
    }

}
