/*
 * The game's table of Vietnamese UI texts: one static getter per text (labels, prompts, messages,
 * units). Several names give the same text because different screens ask for it under their own
 * name. The two currencies are "xu" and "lượng". Nothing here depends on game state, so the
 * getters may be called from static initialisers.
 */
package game;

/**
 * Each getter returns one fixed string literal, so every call hands back the same interned String
 * and allocates nothing, while the two array getters at the end build a new array on each call.
 * Getters that share a text are still separate literals, so editing one leaves its twins as they
 * are, and editing any one changes every caller of that getter, such as RankScreen's back() and
 * contributeLabel() or StartRegistrationAction's emptyUsernameMessage() and
 * confirmPasswordPrompt(). Texts meant to be joined with numbers or names carry their own leading
 * or trailing spaces, so those spaces are part of the layout.
 */
public final class Strings {

    // Soft keys and command labels
    public static String acceptLabel() { return "Đồng ý"; }
    /**
     * Same "Đồng ý" (agree) text as acceptLabel, kept as its own literal.
     */
    public static String acceptText() { return "Đồng ý"; }
    public static String alternateLinkLabel() { return "Mở bằng trình duyệt"; }
    /**
     * "Quay lại" (go back) is the right command of both RankScreen views; backText, returnLabel
     * and selectCommandText return this same text, while backLabel, resultLabel and
     * statsCommandLabel return "Trở về".
     */
    public static String back() { return "Quay lại"; }
    public static String backLabel() { return "Trở về"; }
    public static String backText() { return "Quay lại"; }
    public static String buyLabel() { return "Mua"; }
    /**
     * Despite the Many and One in their names, buyManyLabel pays in lượng and buyOneLabel pays in
     * xu, the same texts as buyWithGemsLabel and buyWithCoinsLabel.
     */
    public static String buyManyLabel() { return "Mua bằng lượng"; }
    public static String buyOneLabel() { return "Mua bằng xu"; }
    public static String cancelLabel() { return "Hủy"; }
    public static String cancelText() { return "Hủy"; }
    /**
     * Returns "Đóng" (close), not a choose text; close, closeLabel, closeText, rightKeyLabel and
     * getLabelItem10 return the same word.
     */
    public static String centerButtonLabel() { return "Đóng"; }
    /**
     * "Chọn" (choose) is shared by chooseLabel, openLabel, selectLabel, selectText, startLabel,
     * refreshCommandText and getLabelItem9.
     */
    public static String centerKeyLabel() { return "Chọn"; }
    public static String checkLabel() { return "Xem"; }
    public static String claim() { return "Nhận thưởng"; }
    public static String clearLabel() { return "Xóa hết"; }
    public static String close() { return "Đóng"; }
    public static String closeLabel() { return "Đóng"; }
    public static String closeText() { return "Đóng"; }
    public static String codeInputLabel() { return "Tìm bạn"; }
    public static String playLabel() { return "Chơi"; }
    public static String confirmLabel() { return "Xác nhận"; }
    public static String chooseLabel() { return "Chọn"; }
    public static String exitLabel() { return "Thoát"; }
    public static String returnLabel() { return "Quay lại"; }
    public static String defaultLabel() { return "Mặc định"; }
    public static String registerLabel() { return "Đăng ký"; }
    public static String clearDataLabel() { return "Xóa dữ liệu"; }
    public static String callHotlineLabel() { return "Gọi tổng đài"; }
    public static String findAccountLabel() { return "Tìm tài khoản"; }
    /**
     * Returns "Trang bị" (equip), the same text as imagesText, requestListText, defaultCaption and
     * partyItemTitle.
     */
    public static String finishLabel() { return "Trang bị"; }
    public static String forgetLabel() { return "Không lưu"; }
    public static String getStartText() { return "Đăng nhập"; }
    public static String helpLabel() { return "Trợ giúp"; }
    public static String infoLabel() { return "Thông tin"; }
    public static String inviteLabel() { return "Mời chơi"; }
    public static String laterLabel() { return "Để sau"; }
    public static String levelUpLabel() { return "Lên cấp"; }
    public static String loginLabel() { return "Đăng nhập"; }
    public static String mainMenuLabel() { return "Menu"; }
    public static String modeMenuLabel() { return "Số người"; }
    public static String no() { return "Không"; }
    public static String openLabel() { return "Chọn"; }
    public static String openLinkLabel() { return "Mở"; }
    public static String openMenuLabel() { return "Xin vào nhóm"; }
    /**
     * Returns "Xong" (done), as resetLabel and toggleLabel do.
     */
    public static String optionsLabel() { return "Xong"; }
    /**
     * RankScreen gives this label to the detail view's left command, which opens the contribution
     * amount input.
     */
    public static String contributeLabel() { return "Góp quỹ"; }
    public static String quantityLabel() { return "Số lượng"; }
    public static String buyWithCoinsLabel() { return "Mua bằng xu"; }
    public static String rememberLabel() { return "Lưu mật khẩu"; }
    public static String removeLabel() { return "Xóa"; }
    public static String resetLabel() { return "Xong"; }
    public static String resultLabel() { return "Trở về"; }
    public static String rightKeyLabel() { return "Đóng"; }
    public static String bagLabel() { return "Túi đồ"; }
    public static String detailsLabel() { return "Thông tin"; }
    public static String selectLabel() { return "Chọn"; }
    public static String selectText() { return "Chọn"; }
    /**
     * Returns "Sử dụng" (use), identical to useLabel.
     */
    public static String sendLabel() { return "Sử dụng"; }
    public static String buyWithGemsLabel() { return "Mua bằng lượng"; }
    public static String betLabel() { return "Tiền cược"; }
    public static String showList() { return "Bảng xếp hạng"; }
    public static String soundLabel() { return "Âm thanh"; }
    public static String spinLabel() { return "Quay"; }
    public static String startLabel() { return "Chọn"; }
    public static String statsCommandLabel() { return "Trở về"; }
    public static String toggleLabel() { return "Xong"; }
    public static String upgrade() { return "Nâng cấp"; }
    public static String useLabel() { return "Sử dụng"; }
    public static String yes() { return "Có"; }

    // Room and dice table
    public static String dialogTitle() { return "Chọn vật phẩm"; }
    public static String help() { return "Trợ giúp"; }
    public static String host() { return "Chủ phòng"; }
    public static String changeTeamLabel() { return "Đổi đội"; }
    public static String readyLabel() { return "Sẵn sàng"; }
    public static String itemsLabel() { return "Vật phẩm"; }
    public static String roomLabel() { return "Phòng"; }
    public static String inviteFriendLabel() { return "Mời bạn"; }
    /**
     * The leading space lets the suffix go straight after a number: 500 + gemSuffix() gives "500
     * lượng"; unitSuffix, coinSuffix and levelSuffix do the same with " xu".
     */
    public static String gemSuffix() { return " lượng"; }
    public static String options() { return "Tùy chọn"; }
    public static String ownMarkText() { return "Bạn"; }
    public static String chooseMapLabel() { return "Chọn bản đồ"; }
    public static String playersLabel() { return "Người chơi"; }
    public static String leaveRoomLabel() { return "Rời phòng"; }
    public static String start() { return "Bắt đầu"; }
    public static String unitSuffix() { return " xu"; }
    public static String unready() { return "Hủy sẵn sàng"; }
    public static String coinSuffix() { return " xu"; }

    // Messages, notices and questions
    public static String areYouSurePrompt() { return "Bạn có chắc chắn không?"; }
    public static String itemNotOwnedMessage() { return "Bạn không có vật phẩm này"; }
    public static String carryLimitSuffix() { return " vật phẩm này"; }
    /**
     * The prefix ends with a space and carryLimitSuffix starts with one, so prefix + 3 + suffix
     * reads "Chỉ được mang tối đa 3 vật phẩm này" (carry at most 3 of this item).
     */
    public static String carryLimitPrefix() { return "Chỉ được mang tối đa "; }
    public static String slotLockedMessage() { return "Ô này chưa được mở khóa"; }
    public static String messageSentText() { return "Gửi tin nhắn thành công"; }
    public static String errorTryLaterText() { return "Có lỗi xảy ra, vui lòng thử lại sau"; }
    public static String quitCountsAsLossPrompt() { return "Thoát lúc này sẽ bị xử thua. Bạn có muốn thoát không?"; }
    public static String leaveMatchPrompt() { return "Bạn có muốn thoát trận không?"; }
    public static String enterUsernameMessage() { return "Vui lòng nhập tên đăng nhập"; }
    public static String passwordsDifferMessage() { return "Mật khẩu nhập lại không đúng"; }
    public static String enterPasswordMessage() { return "Vui lòng nhập mật khẩu"; }
    public static String pleaseWaitText() { return "Vui lòng chờ..."; }
    public static String saveChangesPrompt() { return "Bạn có muốn lưu thay đổi không?"; }
    public static String messageFailedText() { return "Gửi tin nhắn không thành công"; }
    public static String cannotStartMessage() { return "Bạn đang sẵn sàng, không thể rời phòng"; }
    /**
     * Ends with no space or question mark, so anything appended joins directly onto "khiêu chiến"
     * (challenge).
     */
    public static String challengePrefix() { return "Bạn có muốn khiêu chiến"; }
    public static String connectedNotice() { return "Đã kết nối"; }
    public static String connectingNotice() { return "Đang kết nối..."; }
    public static String connectingText() { return "Đang kết nối..."; }
    public static String cooldownMessage() { return "Vui lòng chờ giây lát rồi gửi lại"; }
    public static String debugSuffix() { return ""; }
    public static String disconnectedNotice() { return "Mất kết nối với máy chủ"; }
    public static String emptyBagMessage() { return "Túi đồ của bạn đang trống"; }
    public static String emptyConfirmationMessage() { return "Vui lòng nhập lại mật khẩu"; }
    public static String emptyInputNotice() { return "Vui lòng nhập đủ thông tin"; }
    /**
     * StartRegistrationAction shows this in its empty-password dialog; enterPasswordMessage and
     * passwordEmptyNotice return the same text.
     */
    public static String emptyPasswordMessage() { return "Vui lòng nhập mật khẩu"; }
    /**
     * StartRegistrationAction shows this when the trimmed, lowercased username is empty;
     * enterUsernameMessage is the same text.
     */
    public static String emptyUsernameMessage() { return "Vui lòng nhập tên đăng nhập"; }
    public static String passwordEmptyNotice() { return "Vui lòng nhập mật khẩu"; }
    /**
     * Returns the please-wait text, as do getCancelText, getConfirmLeave, joiningMessage,
     * pleaseWaitText, waitingMessage, waitMessage and waitText.
     */
    public static String exitPrompt() { return "Vui lòng chờ..."; }
    public static String getCancelText() { return "Vui lòng chờ..."; }
    public static String getConfirmLeave() { return "Vui lòng chờ..."; }
    public static String getNotEnoughChips() { return "Bạn không đủ tiền để đặt cược"; }
    /**
     * Control help: up and down change the firing angle, holding 5 builds power and releasing it
     * fires.
     */
    public static String getNoticeText() { return "Dùng phím lên, xuống để chỉnh góc bắn, giữ phím 5 để lấy lực rồi thả ra để bắn"; }
    public static String groupRequestSent() { return "Đã gửi yêu cầu"; }
    public static String helpText() { return "Nếu cần hỗ trợ, vui lòng liên hệ tổng đài chăm sóc khách hàng"; }
    public static String infoText() { return "Thông tin"; }
    /**
     * The minimum of 4 characters exists only inside this text; nothing here ties it to a length
     * check.
     */
    public static String inputTooShort() { return "Vui lòng nhập ít nhất 4 ký tự"; }
    public static String invitingMessage() { return "Đang mời"; }
    public static String joiningMessage() { return "Vui lòng chờ..."; }
    public static String joinRequestSent() { return "Đã gửi yêu cầu tham gia"; }
    public static String levelRequestSentMessage() { return "Đã gửi yêu cầu"; }
    public static String loadingText() { return "Đang tải..."; }
    public static String nameSent() { return "Đã gửi"; }
    public static String noSlotText() { return "Bạn chưa tham gia biệt đội nào"; }
    public static String notEnoughMoney() { return "Bạn không đủ tiền"; }
    public static String notEnoughMoneyMessage() { return "Bạn không đủ tiền"; }
    public static String notEnoughPoints() { return "Bạn không đủ điểm"; }
    public static String notFoundText() { return "Không tìm thấy người chơi"; }
    public static String noticeSuffix() { return ""; }
    public static String openLinkText() { return "Trò chơi sẽ thoát để mở liên kết"; }
    public static String passwordMismatchMessage() { return "Mật khẩu nhập lại không đúng"; }
    public static String playersNotice() { return "Dùng phím trái, phải để di chuyển nhân vật"; }
    public static String purchaseDone() { return "Mua thành công"; }
    public static String requestFailed() { return "Yêu cầu không thành công"; }
    public static String requestRejected() { return "Yêu cầu bị từ chối"; }
    public static String requestSent() { return "Đã gửi yêu cầu"; }
    /**
     * The prefix has no trailing space and searchFoundSuffix begins with "- ", so a found name
     * placed between them needs its own spacing on both sides.
     */
    public static String searchFoundPrefix() { return "Đã tìm thấy"; }
    public static String searchFoundSuffix() { return "- đang gửi lời mời kết bạn..."; }
    public static String searchNotFound() { return "Không tìm thấy"; }
    public static String searchPending() { return "Đang tìm..."; }
    public static String selectPrompt() { return "Đã chọn bản đồ"; }
    public static String sendingMessage() { return "Đang gửi..."; }
    public static String smsUnavailable() { return "Chức năng tin nhắn tạm thời chưa mở"; }
    public static String specialItemConfirm() { return "Vật phẩm này chỉ dùng được trong một số trận. Bạn có muốn mua không?"; }
    /**
     * Ends with "Bạn đang có " (you have) and a trailing space, so a balance amount can be
     * appended directly.
     */
    public static String upgradePrompt() { return "Bạn có muốn mua nhân vật này? Bạn đang có "; }
    public static String updatingText() { return "Đang cập nhật dữ liệu..."; }
    public static String waitingMessage() { return "Vui lòng chờ..."; }
    public static String waitingText() { return "Đang kết nối, vui lòng chờ..."; }
    public static String waitMessage() { return "Vui lòng chờ..."; }
    /**
     * RankScreen and ShowListAction pass this to GameCanvas.showCancelDialog while a server reply
     * is awaited.
     */
    public static String waitText() { return "Vui lòng chờ..."; }

    // Login, registration and start-up pages
    public static String confirmPasswordPrompt() { return "Nhập lại mật khẩu"; }
    public static String graphicsText() { return "Đồ họa"; }
    public static String passwordText() { return "Mật khẩu"; }
    public static String soundText() { return "Âm lượng"; }
    public static String usernameText() { return "Tài khoản"; }

    // Main menu
    public static String shopMenuText() { return "Cửa hàng"; }
    public static String allModesText() { return "Tất cả"; }
    public static String battleMenuText() { return "Chơi game"; }
    public static String conditionalText() { return "Vượt ải"; }
    public static String customModeText() { return "Tự do"; }
    public static String confirmNewPasswordLabel() { return "Nhập lại mật khẩu mới"; }
    public static String newPasswordLabel() { return "Mật khẩu mới"; }
    public static String changePasswordText() { return "Đổi mật khẩu"; }
    public static String oldPasswordLabel() { return "Mật khẩu cũ"; }
    public static String freeModeText() { return "Phòng trống"; }
    public static String imagesText() { return "Trang bị"; }
    public static String friendsText() { return "Bạn bè"; }
    public static String practiceText() { return "Luyện tập"; }
    public static String roomsText() { return "Phòng chơi"; }
    public static String rankingText() { return "Bảng xếp hạng"; }
    public static String missionText() { return "Nhiệm vụ"; }
    public static String eventsText() { return "Sự kiện"; }
    /**
     * Despite its name, returns "Chọn" (choose).
     */
    public static String refreshCommandText() { return "Chọn"; }
    public static String upgradePointsText() { return "Điểm nâng cấp"; }
    public static String requestListText() { return "Trang bị"; }
    public static String squadText() { return "Biệt đội"; }
    /**
     * Despite its name, returns "Quay lại" (go back).
     */
    public static String selectCommandText() { return "Quay lại"; }
    public static String settingsText() { return "Cài đặt"; }
    public static String exitText() { return "Thoát"; }
    public static String slotUpdateText() { return "Vật phẩm đặc biệt"; }
    public static String socialMenuText() { return "Cộng đồng"; }
    public static String characterText() { return "Nhân vật"; }
    public static String itemsText() { return "Vật phẩm"; }
    public static String quickPlayText() { return "Chơi nhanh"; }
    public static String squadsText() { return "Các biệt đội"; }
    public static String wheelText() { return "Vòng quay may mắn"; }

    // In a match
    public static String getCompassLabel() { return "Xem bản đồ"; }
    public static String getHelpText() { return "Chạm vào vật phẩm để sử dụng"; }
    /**
     * The in-match labels run 1 to 10: help, items, special skill, show/hide icons, continue,
     * settings, reset timer, leave match, choose and close.
     */
    public static String getLabelItem1() { return "Trợ giúp"; }
    public static String getLabelItem2() { return "Vật phẩm"; }
    public static String getLabelItem3() { return "Kỹ năng đặc biệt"; }
    public static String getLabelItem4() { return "Ẩn/hiện biểu tượng"; }
    public static String getLabelItem5() { return "Tiếp tục"; }
    public static String getLabelItem6() { return "Cài đặt"; }
    public static String getLabelItem7() { return "Tính lại giờ"; }
    public static String getLabelItem8() { return "Thoát trận"; }
    public static String getLabelItem9() { return "Chọn"; }
    public static String getLabelItem10() { return "Đóng"; }
    public static String leavingText() { return "Đang thoát..."; }
    /**
     * The four practice notices follow the lesson in order: welcome, now try shooting, an opponent
     * fell so knock down the other, practice finished.
     */
    public static String getNotice0() { return "Chào mừng bạn đến với phần luyện tập"; }
    public static String getNotice1() { return "Tốt lắm! Bây giờ hãy thử bắn"; }
    public static String getNotice2() { return "Đối thủ đã rơi xuống. Hãy hạ gục đối thủ còn lại"; }
    public static String getNotice3() { return "Bạn đã hoàn thành phần luyện tập"; }
    public static String experienceLabel() { return "Kinh nghiệm"; }
    public static String defeatText() { return "THUA CUỘC"; }
    public static String victoryText() { return "CHIẾN THẮNG"; }
    public static String tieText() { return "HÒA"; }
    /**
     * Returns "exp", with no leading space, unlike the space-prefixed currency suffixes.
     */
    public static String getUnit() { return "exp"; }

    // Shop, bag, prices and currencies
    public static String altCurrencyUnit() { return "lượng"; }
    public static String buyPriceUnit() { return "lượng"; }
    public static String attemptsLabel() { return "Số lần chơi"; }
    public static String balanceLabel() { return "Tài sản"; }
    public static String coinsUnit() { return "xu"; }
    public static String coinUnit() { return "xu"; }
    /**
     * Despite its name, returns "Miễn phí" (free).
     */
    public static String consumableText() { return "Miễn phí"; }
    public static String costLabel() { return "Giá"; }
    public static String currencyLabel() { return "xu"; }
    public static String currencyUnit() { return "xu"; }
    public static String daysUnit() { return " ngày"; }
    public static String durationLabel() { return "Thời hạn"; }
    public static String expiryLabel() { return "Hạn dùng"; }
    public static String expirySuffix() { return " ngày"; }
    /**
     * firstPaymentOption pays in xu and secondPaymentOption in lượng, matching the primary and
     * secondary currency getters.
     */
    public static String firstPaymentOption() { return "Trả bằng xu"; }
    public static String gemsUnit() { return "lượng"; }
    public static String gemUnit() { return "lượng"; }
    public static String goldLabel() { return "Tài sản"; }
    /**
     * Despite its name, a coin suffix identical to coinSuffix and unitSuffix.
     */
    public static String levelSuffix() { return " xu"; }
    public static String moneyLabel() { return "Tài sản"; }
    public static String pieceUnit() { return "cái"; }
    public static String premiumUnit() { return "lượng"; }
    public static String priceLabel() { return "Giá"; }
    /**
     * The same text as buyPricePrompt, ending in a space so a price can follow directly.
     */
    public static String pricePrefix() { return "Bạn có muốn mua với giá "; }
    public static String priceSuffix() { return "lượng"; }
    public static String primaryCurrency() { return "xu"; }
    public static String primaryCurrencyName() { return "xu"; }
    public static String quantityPrompt() { return "Nhập số lượng"; }
    public static String quantityTitle() { return "Số lượng"; }
    public static String quantityUnit() { return "cái"; }
    /**
     * Returns the coin unit "xu", while scoreUnit returns "điểm" (points).
     */
    public static String scoreLabel() { return "xu"; }
    public static String scoreUnit() { return "điểm"; }
    public static String secondaryCurrency() { return "lượng"; }
    public static String secondaryCurrencyName() { return "lượng"; }
    public static String secondCurrencyLabel() { return "lượng"; }
    public static String secondPaymentOption() { return "Trả bằng lượng"; }
    public static String singleUnitName() { return "lượng"; }
    public static String buyPricePrompt() { return "Bạn có muốn mua với giá "; }
    public static String thousandUnitName() { return "xu"; }
    /**
     * No leading space here or in timesUnit, unlike daysUnit and expirySuffix, which start with
     * one.
     */
    public static String timeUnit() { return "giây"; }
    public static String timesUnit() { return "lần"; }
    public static String chestPrefix() { return "Rương"; }
    public static String valueLabel() { return "Đang có"; }

    // Titles, captions, field labels and prompts
    public static String amountPrompt() { return "Nhập số tiền"; }
    public static String cardCodeLabel() { return "Mã thẻ"; }
    public static String cardSerialLabel() { return "Số seri"; }
    public static String codePrompt() { return "Nhập tên người chơi cần tìm"; }
    public static String defaultCaption() { return "Trang bị"; }
    /**
     * Returns "Mật khẩu phòng" (room password).
     */
    public static String entryPrompt() { return "Mật khẩu phòng"; }
    public static String recipeLabel() { return "Công thức"; }
    public static String inventoryTitle() { return "Túi đồ"; }
    public static String tableLabel() { return "Bàn"; }
    public static String itemPromptPrefix() { return "Trả lời "; }
    /**
     * Returns "Phòng" (room), the same text as roomLabel.
     */
    public static String levelLabel() { return "Phòng"; }
    public static String levelListTitle() { return "Vượt ải"; }
    public static String linkDialogTitle() { return "Bạn có muốn mở liên kết này không?"; }
    public static String listHeader() { return "Chọn để xem chi tiết"; }
    public static String listTitle() { return "Sự kiện"; }
    public static String nameLabel() { return "Tên"; }
    public static String partyItemTitle() { return "Trang bị"; }
    public static String recipeTitle() { return "Chế tạo"; }
    public static String requirementLabel() { return "Yêu cầu cấp"; }
    /**
     * With the trailing space here and the leading space of requiresLevelSuffix, prefix + 10 +
     * suffix reads "Cần đạt cấp 10 để sử dụng trang bị này" (reach level 10 to use this
     * equipment).
     */
    public static String requiresLevelPrefix() { return "Cần đạt cấp "; }
    public static String requiresLevelSuffix() { return " để sử dụng trang bị này"; }
    public static String settingsPrompt() { return "Nhập tiền cược"; }
    public static String settingsTitle() { return "Cài đặt"; }
    /**
     * Despite its name, asks "Bạn có muốn thoát không?" (do you want to exit?).
     */
    public static String shopDialogTitle() { return "Bạn có muốn thoát không?"; }
    public static String skillsLabel() { return "Kỹ năng"; }
    public static String shopTitle() { return "Cửa hàng"; }
    public static String collectionLabel() { return "Bộ sưu tập"; }
    public static String titleText() { return "Danh sách bàn"; }

    // Stats and item descriptions
    public static String abilityLabel0() { return "Máu"; }
    public static String abilityLabel1() { return "Sức mạnh"; }
    public static String abilityLabel2() { return "Phòng thủ"; }
    public static String abilityLabel3() { return "May mắn"; }
    public static String abilityLabel4() { return "Đồng đội"; }
    public static String firstStatName() { return "Máu"; }
    public static String secondStatName() { return "Sức mạnh"; }
    public static String thirdStatName() { return "Phòng thủ"; }
    public static String fourthStatName() { return "May mắn"; }
    public static String fifthStatName() { return "Đồng đội"; }
    public static String statLabel0() { return "Máu"; }
    public static String statLabel1() { return "Sức mạnh"; }
    public static String statLabel2() { return "Phòng thủ"; }
    public static String statLabel3() { return "May mắn"; }
    public static String statLabel4() { return "Đồng đội"; }
    public static String loseLabel() { return "thua"; }
    public static String winLabel() { return "thắng"; }

    // Settings
    public static String blockInvite() { return "Chặn lời mời"; }
    public static String graphicsLabel() { return "Đồ họa"; }
    public static String drawRgb() { return "Hiệu ứng màu"; }
    /**
     * offText and onText read "Tắt" and "Bật" (off, on), while toggleOffText and toggleOnText read
     * "Không" and "Có" (no, yes).
     */
    public static String offText() { return "Tắt"; }
    public static String onText() { return "Bật"; }
    public static String sound() { return "Âm lượng"; }
    public static String toggleOffText() { return "Không"; }
    public static String toggleOnText() { return "Có"; }
    public static String vibrate() { return "Rung"; }

    /** Graphics modes, indexed by GameState.gameMode 0..2 (0 draws the most). */
    public static String[] difficultyNames() {
        // A new three-element array on every call, so a caller may change it without affecting
        // others; index 0 is "Cao" (high), 1 medium and 2 "Thấp" (low), and an index outside 0..2
        // throws ArrayIndexOutOfBoundsException.
        return new String[] { "Cao", "Trung bình", "Thấp" };
    }

    /** Names of the match items, indexed by item id (Item's tables hold 39 ids). */
    public static String[] itemNames() {
        // A fresh array of 39 names, indices 0 to 38: index 0 is "Hồi máu" (heal), 4 "Khiên bảo
        // vệ" (shield), 9 "Đạn mạng nhện" (web shot) and 38 "Bom nguyên tử" (atomic bomb); any
        // other index throws ArrayIndexOutOfBoundsException.
        return new String[] {
            "Hồi máu", "Dịch chuyển", "Tăng lực bắn", "Bắn hai lần", "Khiên bảo vệ",
            "Tàng hình", "Đạn không giật", "Bom khói", "Lựu đạn", "Đạn mạng nhện",
            "Chống gió", "Đạn chuối", "Gà bay", "Tên lửa", "Trứng vàng",
            "Sao băng", "Chuột bom", "Đạn khoan", "Đào đất", "Thiên thạch",
            "Bắn ngang", "Laser", "Bắn thẳng lên", "Bắn thẳng xuống", "Đạn đại bác",
            "Boomerang", "Tên lửa lớn", "Đạn axit", "Đạn băng", "Đạn lửa",
            "Đạn sấm sét", "Mưa đạn", "Tăng máu", "Tăng giáp", "Khiên lớn",
            "Hồi sinh", "Quà may mắn", "Hộp quà", "Bom nguyên tử"
        };
    }
}
