package app.snow;

import static org.junit.Assert.assertEquals;

import motion.Point;
import org.junit.Test;

public class CellTest {

  /** The angle runs from the field's vector back to the cell: (20, 0) to (20, 10) points down. */
  @Test
  public void angleRunsFromTheFieldVectorToTheCell() {
    ParticleField field = new ParticleField();
    field.update(new Point(20, 0));
    Cell cell = new Cell(field, 20, 10);
    cell.computeAngle();
    assertEquals(Math.PI / 2, cell.getAngle(), 1e-6);
  }
}
