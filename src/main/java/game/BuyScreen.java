/*
 * Singleton dialog that upgrades one collection set (a DataBlock card of CollectionScreen), built
 * like SlotUpgradeScreen. setData loads the card and asks the server for the upgrade cost
 * (packet 55, type 3); setUpgradeInfo fills price, gems, rate and ingredients, and setUpgradeResult
 * shows the outcome of the buy sent by PurchaseCommand (packet 55, type 1). The soft keys follow
 * the pending (confirm) and messageVisible (result) flags, which the commands change through the
 * static accessors at the end.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class BuyScreen extends GameDialog
{
	public static BuyScreen instance = new BuyScreen();

	private DataBlock selected;
	private int price = 0;
	private int required = 0;
	private double rate = 0;
	private SlotItem[] ingredients;

	private final TextPopup panel = new TextPopup();
	private final TextPopup messageBox = new TextPopup();
	private boolean pending = false;
	private boolean messageVisible = false;

	public final void setData(DataBlock card)
	{
		this.selected = card;
		this.price = 0;
		this.required = 0;
		this.rate = 0;
		this.ingredients = null;
		this.pending = false;
		this.messageVisible = false;
		this.panel.hide();
		this.messageBox.hide();
		if (card != null)
		{
			// The card id is the first int of its packet-55 entry, kept in score.
			Message message = new Message(55);
			try
			{
				message.getOutput().writeByte(3);
				message.getOutput().writeInt(card.score);
				NetworkClient.getInstance().onEvent(message);
				message.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		this.refreshButtons();
	}

	public final void setUpgradeInfo(int price, int required, double rate, SlotItem[] ingredients)
	{
		this.price = price;
		this.required = required;
		this.rate = rate;
		this.ingredients = ingredients;
		this.refreshButtons();
	}

	/**
	 * PurchaseCommand closes the dialog once the request is sent, so the outcome opens it again
	 * with the result popup and its OK key.
	 */
	public final void setUpgradeResult(boolean success, String message)
	{
		this.pending = false;
		this.panel.hide();
		this.messageBox.show(message);
		this.messageVisible = true;
		this.refreshButtons();
		GameCanvas.activeScreen = this;
	}

	public final DataBlock getSelected() { return this.selected; }
	public final int getPrice() { return this.price; }
	public final int getRequired() { return this.required; }
	public final SlotItem[] getIngredients() { return this.ingredients; }

	public final void close()
	{
		GameCanvas.clearDialog();
	}

	private void refreshButtons()
	{
		if (this.messageVisible)
		{
			this.leftCommand = null;
			this.centerCommand = new MenuItem("OK", new CancelActionCommand(this));
			this.rightCommand = null;
			return;
		}
		if (this.pending)
		{
			this.leftCommand = new MenuItem(Strings.yes(), new PurchaseCommand(this));
			this.centerCommand = null;
			this.rightCommand = new MenuItem(Strings.no(), new CancelFormCommand(this));
			return;
		}
		boolean hasCost = this.price > 0 || this.required > 0;
		this.leftCommand = null;
		this.centerCommand = (this.selected == null || !hasCost) ? null
				: new MenuItem(Strings.upgrade(), new ConfirmActionCommand(this));
		this.rightCommand = new MenuItem(Strings.close(), new CloseFormCommand((byte) 0));
	}

	@Override
	public final void paint(Graphics g)
	{
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		if (this.selected == null)
		{
			super.paint(g);
			return;
		}
		int centerX = GameCanvas.screenWidth / 2;
		int panelW = GameCanvas.screenWidth - 40;
		int panelH = 110 + ((this.ingredients != null && this.ingredients.length > 0) ? 40 : 0);
		int panelY = GameCanvas.screenHeight / 2 - panelH / 2 - 20;
		BaseScreen.drawPanel(20, panelY, panelW, panelH, g);

		int y = panelY + 8;
		Fonts.title.drawString(g, Strings.upgrade(), centerX, y, 2);
		y += 20;
		Fonts.highlight.drawString(g, this.selected.name, centerX, y, 2);
		y += 20;
		if (this.price > 0 || this.required > 0)
		{
			Fonts.normal.drawString(g, "T\u1ec9 l\u1ec7: " + this.rate + "%", centerX, y, 2);
			y += 16;
			String cost = "Ph\u00ed:";
			if (this.price > 0)
				cost += " " + GameUtil.formatThousands((long) this.price) + " xu";
			if (this.required > 0)
				cost += (this.price > 0 ? " +" : "") + " " + GameUtil.formatThousands((long) this.required) + " l\u01b0\u1ee3ng";
			Fonts.normal.drawString(g, cost, centerX, y, 2);
			y += 20;
			this.drawIngredients(g, centerX, y);
		}
		else
		{
			Fonts.normal.drawString(g, "\u0110ang t\u1ea3i...", centerX, y, 2);
		}

		if (this.pending)
		{
			this.panel.show("X\u00e1c nh\u1eadn n\u00e2ng c\u1ea5p?");
			this.panel.paint(g);
		}
		if (this.messageVisible)
			this.messageBox.paint(g);
		super.paint(g);
	}

	/**
	 * Draws the ingredients as a centred row of 18-pixel cells with a have/need count under each,
	 * as SlotUpgradeScreen does.
	 */
	private void drawIngredients(Graphics g, int centerX, int y)
	{
		if (this.ingredients == null || this.ingredients.length == 0) return;
		int cell = 18;
		int step = cell + 4;
		int startX = centerX - (this.ingredients.length * step - 4) / 2;
		for (int i = 0; i < this.ingredients.length; i++)
		{
			SlotItem item = this.ingredients[i];
			int x = startX + i * step;
			g.setColor(0xffdb49);
			g.fillRect(x, y, cell, cell);
			g.setColor(0x24496d);
			g.drawRect(x, y, cell - 1, cell - 1);
			if (ImageCache.contains(item.getItemId()))
				g.drawImage(ImageCache.get(item.getItemId()), x + cell / 2, y + cell / 2, Graphics.VCENTER | Graphics.HCENTER);
			else
				Game.getInstance().request_get_icon_materials((byte) 1, (short) item.getItemId(), (byte) -1);
			int have = getOwned(this, item.getItemId());
			String count = Math.min(have, item.getCount()) + "/" + item.getCount();
			if (have >= item.getCount())
				Fonts.affordable.drawString(g, count, x + cell / 2, y + cell + 1, 2);
			else
				Fonts.unaffordable.drawString(g, count, x + cell / 2, y + cell + 1, 2);
		}
	}

	@Override
	public final void update()
	{
		super.update();
		this.refreshButtons();
	}

	static void setPending(BuyScreen screen, boolean pending)
	{
		screen.pending = pending;
	}

	static TextPopup getPanel(BuyScreen screen)
	{
		return screen.panel;
	}

	static TextPopup getMessageBox(BuyScreen screen)
	{
		return screen.messageBox;
	}

	static void setMessageVisible(BuyScreen screen, boolean visible)
	{
		screen.messageVisible = visible;
	}

	static void dismiss(BuyScreen screen)
	{
		screen.refreshButtons();
	}

	static int getOwned(BuyScreen screen, int itemId)
	{
		return SlotUpgradeScreen.getHeldCount(SlotUpgradeScreen.INSTANCE, itemId);
	}
}
