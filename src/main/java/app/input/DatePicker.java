package app.input;

import java.util.Date;

/**
 * The platform's date entry.
 */
public interface DatePicker {
  /** Selects what the entry asks for. */
  void setMode(int mode);

  /** The date the entry starts at. */
  void setDate(Date date);

  void show();
}
