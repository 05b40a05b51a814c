/*
 * Declares a single-method action that menu items run when chosen.
 */
package game;

public interface Task {
   void execute();
}
