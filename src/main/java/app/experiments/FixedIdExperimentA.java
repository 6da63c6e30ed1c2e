/*
 * Singleton experiment with the fixed id 1300023, inside the range ExperimentManager accepts.
 */
package app.experiments;

public class FixedIdExperimentA extends BaseExperiment {

    public static final FixedIdExperimentA INSTANCE = new FixedIdExperimentA();

    @Override
    public int getId() {
        return 1300023;
    }

}
