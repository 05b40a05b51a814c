/*
 * Twelve-cell picking grid in four columns, with an optional shared countdown timer. onShow clears
 * the cells, ids and overlays, unlocks the grid and records the previous screen. cells is created
 * only there, so onShow must run before paint, update or findCell, and labels must be set before
 * paint. While unlocked, arrow keys or taps move the selection, and a second tap on the selected
 * cell runs the claim command. When locked, input is ignored and only a back command is offered.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GridMenuScreen extends BaseScreen {
   public static GridMenuScreen instance;
   public static String[] labels;
   private int itemCount = 12;
   public static CountdownTimer timer;
   public int[] ids;
   int counter;
   private int columns;
   private int cellSize;
   private int offsetX;
   private int offsetY;
   public int selected;
   public boolean locked;
   int pulse;
   boolean flashing;
   public FloatingLabel[] cells;
   /** Cleared by the done command (ResetStateAction); nothing else sets or reads them. */
   public Object currentItem;
   public Object currentInfo;

   public GridMenuScreen() {
      this.ids = new int[this.itemCount];
      this.columns = 4;
      // Cells are 50 px on screens at least 240 wide, else 40. offsetX and offsetY mark the centre
      // of the first cell; for example, width 240 gives (240 - 200) / 2 + 25 = 45, so the columns
      // sit at 45, 95, 145 and 195.
      this.cellSize = GameCanvas.screenWidth >= 240?50:40;
      this.offsetX = (GameCanvas.screenWidth - this.cellSize * this.columns) / 2 + this.cellSize / 2;
      this.offsetY = (GameCanvas.screenWidth <= GameCanvas.screenHeight?70:40) + this.cellSize / 2;
      this.pulse = 0;
      // Narrow screens override the top margin to 25, whatever the orientation.
      if(GameCanvas.screenWidth < 200) {
         this.offsetY = 25 + this.cellSize / 2;
      }

      this.rebuild();
   }

   public final void rebuild() {
      // Locked gives back only and no centre command; unlocked gives select and done, with no back
      // command.
      this.rightCommand = this.locked?new MenuItem(Strings.backText(), new ResumeAction(this)):null;
      this.leftCommand = this.locked?null:new MenuItem(Strings.selectText(), new ClaimGiftAction(this));
      if(!this.locked) {
         this.centerCommand = new MenuItem("Xong", new ResetStateAction(this));
      } else {
         this.centerCommand = null;
      }
   }

   @Override
   public final void paint(Graphics g) {
      Backdrop.paint(g);

      int column;
      for(column = 0; column < labels.length; ++column) {
         Fonts.labelFont.drawString(g, labels[column], GameCanvas.screenWidth / 2, 5 + column * 20, 3);
      }

      column = 0;
      int row = 0;
      if(timer != null) {
         timer.paint(g);
      }

      for(int index = 0; index < this.itemCount; ++index) {
         int x = this.offsetX + column * this.cellSize;
         int y = this.offsetY + row * this.cellSize;
         if(index == this.selected && !this.locked) {
            g.setColor(3374591);
            // The highlight is a square 2 px larger on each side than the box image, using its
            // width for both sides.
            g.fillRect(x - 2 - Prop.boxImage.getWidth() / 2, y - 2 - Prop.boxImage.getWidth() / 2, Prop.boxImage.getWidth() + 4, Prop.boxImage.getWidth() + 4);
         }

         if(this.cells[index] != null) {
            this.cells[index].draw(g, x, y);
         } else {
            // Anchor 3 centres the image on the cell point.
            g.drawImage(Prop.boxImage, x, y, 3);
         }

         ++column;
         if(column == this.columns) {
            ++row;
            column = 0;
         }
      }

      PlayerProfile profile = TerrainMidlet.player;
      // High score and level are formatted with GameUtil.formatThousands and placed just above the command
      // bar.
      Fonts.bodyFont.drawString(g, GameUtil.formatThousands(profile.gold) + " " + Strings.scoreLabel() + " - " + GameUtil.formatThousands(profile.gems) + " " + Strings.gemsUnit(), 5, GameCanvas.screenHeight - BaseScreen.commandBarHeight - 20, 0);

      for(int i = 0; i < GameState.overlays.size(); ++i) {
         ((Effect)GameState.overlays.elementAt(i)).paint(g);
      }

      super.paint(g);
   }

   @Override
   public final void update() {
      // flashing lasts 20 frames, after which pulse returns to 0.
      if(this.flashing) {
         ++this.pulse;
         if(this.pulse == 20) {
            this.pulse = 0;
            this.flashing = false;
         }
      }

      if(timer != null) {
         timer.tick();
         if(timer.seconds < 0) {
            // The shared timer is dropped once it goes below zero, which also stops it being
            // painted.
            timer = null;
         }
      }

      for(int i = 0; i < 12; ++i) {
         if(this.cells[i] != null) {
            this.cells[i].update();
         }
      }

      for(int i = 0; i < GameState.overlays.size(); ++i) {
         ((Effect)GameState.overlays.elementAt(i)).update();
      }

   }

   @Override
   public final void onShow() {
      GameState.overlays = new Vector();
      this.ids = new int[this.itemCount];
      this.cells = new FloatingLabel[12];
      this.locked = false;
      this.counter = 0;
      this.rebuild();
      super.setPreviousScreen(GameCanvas.sceneManager);
   }

   @Override
   public final void handleInput() {
      super.handleInput();
      if(!this.locked) {
         if(GameCanvas.keyDownFlags[4]) {
            // Each key flag is cleared when used, so one press moves one step. Left and right wrap
            // around all twelve cells; up and down move a whole row and stop at the first or last
            // cell.
            GameCanvas.keyDownFlags[4] = false;
            --this.selected;
            if(this.selected < 0) {
               this.selected = this.itemCount - 1;
            }
         }

         if(GameCanvas.keyDownFlags[6]) {
            GameCanvas.keyDownFlags[6] = false;
            ++this.selected;
            if(this.selected > this.itemCount - 1) {
               this.selected = 0;
            }
         }

         if(GameCanvas.keyDownFlags[8]) {
            GameCanvas.keyDownFlags[8] = false;
            this.selected += this.columns;
            if(this.selected > this.itemCount - 1) {
               this.selected = this.itemCount - 1;
            }
         }

         if(GameCanvas.keyDownFlags[2]) {
            GameCanvas.keyDownFlags[2] = false;
            this.selected -= this.columns;
            if(this.selected < 0) {
               this.selected = 0;
            }
         }

         if(GameCanvas.pointerTapped) {
            // grid cell under the pointer
            int tapX = GameCanvas.pointerX - this.offsetX + this.cellSize / 2;
            int tapY = GameCanvas.pointerY - this.offsetY + this.cellSize / 2;
            int cell = tapY / this.cellSize * this.columns + tapX / this.cellSize;
            // A tap above the grid or beside its columns is no cell.
            if(tapX < 0 || tapY < 0 || tapX >= this.columns * this.cellSize) {
               return;
            }

            // Tapping the selected cell runs the left (claim) command before the selection is
            // updated and clamped into 0 to 11.
            if(cell == this.selected && this.leftCommand != null) {
               this.leftCommand.action.execute();
            }

            this.selected = cell;
            if(this.selected < 0) {
               this.selected = 0;
            }

            if(this.selected > this.itemCount - 1) {
               this.selected = this.itemCount - 1;
            }
         }

      }
   }

   public final FloatingLabel findCell(int kind) {
      // Returns the first cell with a matching kind, or null when none matches.
      for(int i = 0; i < this.cells.length; ++i) {
         if(this.cells[i] != null && this.cells[i].kind == kind) {
            return this.cells[i];
         }
      }

      return null;
   }
}
