/*
 * Turns form input into short prefixed text commands and sends them by SMS, through the Wireless
 * Messaging API, to a selectable service number, keeping a use counter and an activation state in
 * a record store. The constructor opens the two record stores; startApp reloads each setting from
 * a fixed record id, builds the full and demo menus and shows the logo screen. commandAction
 * builds a form for each menu item and, on submit, validates it, sets messageText and smsCenter1,
 * then starts a new Thread that enters run(). run() sends the message, may append it to the
 * message store, picks the next screen and restores smsCenter1 from savedSmsCenter when a handler
 * had pointed it elsewhere. Every write to the main store rewrites it whole: close, delete,
 * reopen, then add all records in one fixed order, so that order and the ids used by the load
 * helpers must stay in step. menuMode decides which menu list answers a selection.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class MAgen extends MIDlet implements Runnable, CommandListener
{
  /**
   * Holds the settings as string records at fixed ids: 1 activation code, 2 user number, 3 use
   * counter, 4 first SMS center, 5 complaint number, 6 to 18 command prefixes and separators, 19
   * and 20 the other SMS centers, 21 the limit, 22 deposit number, 23 ticket prefix, 24 save flag,
   * 25 and 26 the parallel and multi prefixes. It is never edited in place. A fresh record store
   * numbers added records from 1 upward, so every writer recreates it and adds all records in this
   * order.
   */
  private RecordStore mainStore = null;
  /**
   * Holds one record per saved sent message, written by run() as two writeUTF strings: the message
   * text, then the destination number. Every reader decodes the same two strings in that order.
   */
  private RecordStore messageStore = null;
  /**
   * Shared by showSentMessages, findSentMessage and deleteSentMessage. Each of them replaces it
   * with a fresh enumeration before use, so none relies on an earlier one.
   */
  private RecordEnumeration recordEnum;

  /**
   * Embedded in the reseller, feedback and payment messages, so the text names the build that sent
   * it.
   */
  private String appVersion = "V5.4";
  /**
   * Constructed with this MIDlet. startApp shows it first, and run() shows it again after a send
   * once the counter has reached the limit.
   */
  private LogoCanvas homeScreen;
  /**
   * Recreated by buildSmsCenterGroup for every form that offers a choice of SMS center, because an
   * LCDUI Item can belong to only one Form at a time. applySelectedSmsCenter reads the selection
   * of the group built last, so a handler that calls it must follow a form that appended this
   * group.
   */
  private ChoiceGroup smsCenterGroup;
  /**
   * Item shown by the info screens; replaced each time one of them is built.
   */
  private StringItem infoItem = null;
  private Display display;

  private TextField blockFormatField; 
  private TextField unblockFormatField; 
  private TextField oldPinField; 

  /**
   * These text fields are reassigned every time a form is built. Each send handler therefore reads
   * the field objects created by the most recently built form under that name. A name carries no
   * fixed meaning across forms; resellerIdField, for example, is also created as a destination
   * field in the general message form.
   */
  private TextField bankField, cityField, topUpFormatField, multiFormatField,
                    balanceFormatField, priceFormatField, pinFormatField, 
                    recapFormatField, downlineFormatField, complaintFormatField,
                    transferFormatField, depositFormatField, cityDiffField,
                    separatorField, multiSeparatorField, ticketFormatField, 
                    saveMessageField, voucherField, voucher2Field,
                    voucher3Field, pinField, newPinConfirmField,
                    amountField, paymentAmountField, resellerIdField, phoneField, phone2Field,
                    phone3Field, smsCenter3Field, depositNumberField, passwordField, 
                    nameField, addressField, targetField, messageField, dateField, timeField,
                    emailField, paymentTimeField, recapDateField, parallelFormatField;

  /**
   * mainMenuList is the full menu and demoMenuList the restricted one. commandAction switches on
   * the selected index, so its case numbers follow the append order in startApp and must change
   * together with it.
   */
  private List mainMenuList, demoMenuList, smsCenterList, sentMessagesList;
  /**
   * passwordForm, noticeForm and paymentForm are built once in startApp and reused; infoForm is
   * rebuilt whenever the trial-expired text is shown.
   */
  private Form passwordForm, noticeForm, infoForm, paymentForm;
  private Ticker ticker;
  /**
   * The PIN and reminder alerts are built once in startApp and reused; the others are created
   * where they are shown.
   */
  private Alert sendResultAlert, successAlert, wrongCodeAlert, 
                emptyPinAlert, pinMismatchAlert, paymentReminderAlert,
                passwordReminderAlert;
  /**
   * messageText and smsCenter1 are the hand-off to run(): a handler sets the payload and
   * destination, then starts sendThread. savedSmsCenter holds the first SMS center while
   * smsCenter1 temporarily points elsewhere. menuMode decides which list answers
   * List.SELECT_COMMAND: "list" the full menu, "listtest" the demo menu, any other value neither.
   */
  private String messageText, infoText, customerInfoText, smsCenter1, smsCenter2, smsCenter3, 
                 depositNumber, savedSmsCenter, complaintNumber, topUpPrefix, multiTopUpPrefix, 
                 balancePrefix, pricePrefix, pinChangePrefix, limitText, menuMode, 
                 pinValue, ticketPrefix, saveMessageFlag,
                 parallelPrefix, recapPrefix, downlinePrefix, complaintPrefix, 
                 transferPrefix, blockPrefix, unblockPrefix, separatorText,
                 multiSeparatorText, depositPrefix;
  /**
   * userLevel is record 3, a decimal use counter kept as text and compared with limitText from
   * record 21; counterText and currentCount are scratch copies used while incrementing it. The
   * name, bank, time and date parts are pieces of the activation code derived from payment data.
   */
  private String userPhone, userLevel, dateText, nameSecondPart,
                 nameCodePart, tempNumberText, timeHourPart, timeMinutePart, 
                 bankPart, bankPrefixPart, dateSumText, activationCode,
                 generatedCode, masterPassword, counterText;
  /**
   * currentCount is also reused as a scratch integer for number arithmetic in several handlers.
   * backCommand compares it with limitCount, so that test reflects whichever handler set them
   * last.
   */
  private int currentCount, limitCount;
  private String passwordHintText = "Untuk Mencoba Menu yang Lain silahkan isi Password SDCT7935TREF3975";
  private String menuTickerText = "Silahkan Pilih menu untuk bertransaksi";
  /**
   * A new thread is started for each send and never joined, so commandAction returns at once while
   * the message is being sent.
   */
  private Thread sendThread;

  /**
   * commandAction tells commands apart by object identity, not by label. The many "Kirim" commands
   * are therefore separate instances, and each one selects its own send handler.
   */
  private final Command exitCommand = new Command("Keluar", Command.EXIT, 1);
  private final Command selectCommand = new Command("Pilih", Command.ITEM, 1);
  private final Command settingCommand = new Command("Setting", Command.ITEM, 3);
  private final Command confirmCommand = new Command("Konfirmasi", Command.ITEM, 1);
  private final Command selectDemoCommand = new Command("Pilih", Command.ITEM, 1);
  private final Command enterPasswordCommand = new Command("IsiPass", Command.ITEM, 1);
  private final Command okCommand = new Command("OK", Command.ITEM, 1);
  private final Command continueCommand = new Command("Lanjut", Command.ITEM, 1);
  private final Command saveSettingsCommand = new Command("Simpan", Command.ITEM, 1);
  
  private final Command smsCenterCommand = new Command("SmsCenter", Command.ITEM, 1);
  private final Command pickSmsCenterCommand = new Command("Simpan", Command.ITEM, 1);
  private final Command sendMessageCommand = new Command("Kirim", Command.ITEM, 1);
  private final Command sendTicketCommand = new Command("Kirim", Command.ITEM, 1);
  private final Command sendMultiTopUpCommand = new Command("Kirim", Command.ITEM, 1);
  private final Command sendTopUpCommand = new Command("Kirim", Command.ITEM, 1);
  private final Command sendPaymentCommand = new Command("Kirim", Command.ITEM, 1);
  private final Command sendResellerCommand = new Command("Kirim", Command.ITEM, 1);
  private final Command sendFeedbackCommand = new Command("Kirim", Command.ITEM, 1);
  private final Command sendVoucherTopUpCommand = new Command("Kirim", Command.ITEM, 1);
  private final Command sendBalanceCommand = new Command("Kirim", Command.ITEM, 1);
  private final Command sendComplaintCommand = new Command("Kirim", Command.ITEM, 1);
  private final Command sendRecapCommand = new Command("Kirim", Command.ITEM, 1);
  private final Command sendPriceCommand = new Command("Kirim", Command.ITEM, 1);
  private final Command sendDownlineCommand = new Command("Kirim", Command.ITEM, 1);
  private final Command sendTransferCommand = new Command("Kirim", Command.ITEM, 1);
  private final Command sendDepositCommand = new Command("Kirim", Command.ITEM, 1);
  private final Command sendBlockCommand = new Command("Kirim", Command.ITEM, 1);
  private final Command sendUnblockCommand = new Command("Kirim", Command.ITEM, 1);
  private final Command sendPinChangeCommand = new Command("Kirim", Command.ITEM, 1);
  private final Command backCommand = new Command("Kembali", Command.BACK, 1);
  private final Command fillPasswordCommand = new Command("Isi Pass", Command.ITEM, 1);
  private final Command checkPasswordCommand = new Command("OK", Command.ITEM, 1);
  private final Command submitBalanceCommand = new Command("OK", Command.ITEM, 1);
  private final Command setPinCommand = new Command("Set PIN", Command.ITEM, 2);
  private final Command savePinCommand = new Command("Simpan", Command.ITEM, 1);
  private final Command backToMessagesCommand = new Command("Kembali", Command.BACK, 1);
  private final Command deleteMessageCommand = new Command("Delete", Command.ITEM, 1);
  private final Command deleteAllCommand = new Command("Delete All", Command.ITEM, 1);
  private final Command resendCommand = new Command("ReSend", Command.ITEM, 1);
  private final Command sendParallelCommand = new Command("Kirim", Command.ITEM, 1);

  /**
   * Either icon stays null when its resource cannot be loaded; List.append accepts a null image
   * and then shows the item as text only.
   */
  private Image emailIcon;  
  private Image appIcon;
  /**
   * Read and written only through the static setLogoImage and getLogoImage at the end of the
   * class.
   */
  private Image logoImage;
  /**
   * Shown by showTrialExpired and by the continue handler once the counter reaches the limit.
   * Those screens offer exit, payment confirmation and password entry.
   */
  private String trialExpiredText = "Masa Percobaan MultiAgen Anda Telah habis"
      + " silahkan Transfer dana sebesar Rp. 20.000,- plus Kode Unik ke Rekening dibawah ini\n" +
              "\n" +
              "Bank BRI\n" +
              "No. : 0000.01.000000.00.1\n" +
              "A.n : Budi Contoh\n" +
              "Cab : Buah Batu\n" +
              "\n" +
              "Bank Mandiri\n" +
              "No. : 000.000.0000.001\n" +
              "A.n : Budi Contoh\n" +
              "Cab : Buah Batu\n" +
              "\n" +
              "BCA\n" +
              "No. : 000.000.0001\n" +
              "A.n : Budi Contoh\n" +
              "Cab : Burangarang\n" +
              "\n" +
              "BNI\n" +
              "No. : 0000.0000.01\n" +
              "A.n : Budi Contoh\n" +
              "Cab : H.Z. Mustofa\n" +
              "\n" +
              "Bank Permata\n" +
              "No. : 000.000.0002\n" +
              "A.n : Budi Contoh\n" +
              "Cab : Ahmad Yani\n" +
              "\n" +
              "Setelah Biaya Tersebut Anda Transfer Silahkan Konfirmasi pada Menu Konfirmasi Aplikasi di"
      + " aplikasi ini.\n" +
              "Terima kasih atas kerja samanya.\n" +
              "\n" +
              "Budi Contoh\n" +
              "Jl. Melati No.1\n" +
              "Kota Contoh 00000\n" +
              "Jawa Barat\n" +
              "HP. 081200004856\n" +
              "Tlp. (021)5550100\n" +
              "Email. penjual@tokopulsa.example\n" +
              "http://www.tokopulsa.example\n" +
              "http://wap.tokopulsa.example\n" +
              "\n";
  /**
   * Preamble of both payment-confirmation forms, the one built in startApp and the one built by
   * the demo menu.
   */
  private String paymentFormText = "Dengan mengisi Form dibawah ini saya telah benar-benar membayar aplikasi MAgen sebesar Rp. 20.000,- plus Kode Unik" +
                                    " dan saya berhak untuk mendapatkan Password aplikasi MAgen agar bisa mengaktifkan semua menu transaksi\n";
  /**
   * Preamble of the feedback form built by position 16 of the full menu.
   */
  private String feedbackFormText = "Saya Menunggu kritik dan saran Anda Sehingga Aplikasi ini semakin bermanfaat dimasa yang akan datang" +
                                    "\nBagi kritik dan saran yang dapat menunjang perbaikan software ini Anda berhak mendapat satu PASSWORD untuk" +
                                    " Downline Anda\n Terima Kasih Atas kerja samanya, Silahkan Isi dahulu data Anda Sbb:\n ";
  /**
   * Preamble of the reseller form built by position 17 of the full menu.
   */
  private String resellerTermsText = "Syarat dan ketentuan Program Reseller\n\n" +
                                     "1. Kejujuran dan Kepercayaan diutamakan\n" +
                                     "2. Anda Telah Membeli Software ini\n" +
                                     "3. Hasil Penjualan Software sebesar 50% yaitu Rp. 10.000,- menjadi milik Anda, " +
                                     "dan Anda hanya tinggal Transfer Rp. 10.000,- ke Pemilik Software\n" +
                                     "\nCara Penjualan Software\n" +
                                     "\n" +
                                     "1. Informasikan URL File MAgen.jar yang ada di Internet (wap.tokopulsa.example atau m.getjar.com)" +
                                     " cari Agen Pulsa Plus, download melalui HP Pembeli.\n" +
                                     "2. Download File MAgen.jar yang ada di Internet (www.tokopulsa.example atau www.getjar.com) cari " +
                                     " Agen Pulsa Plus, download melalui Komputer Anda\n "+
                                     "3. Simpan File MAgen.jar pada HP Anda, Transfer kepada Hp Pembeli melalui Infra red atau" +
                                     " Bluetoot dll.\n" +
                                     "4. Instal file MAgen.jar\n" +
                                     "5. Pada waktu konfirmasi Masukan ID Reseller Anda\n" +
                                     "6. ID Reseller didapat setelah melakukan Konfirmasi Reseller\n" +
                                     "\nSemoga Sukses\n"+
                                     "\n Apabila Anda Setuju dengan Syarat dan ketentuan Program reseller Silahkan Anda Masukan data sbb:\n ";

  /**
   * Sets the defaults used until the main store supplies values. loadRecord keeps the current
   * value whenever a record is missing, so on a first run with an empty store these stay in
   * effect.
   */
  public MAgen()
  {      
    // The empty literal means no SMS center is waiting to be restored; run() compares against it
    // by reference in its finally block.
    savedSmsCenter = "";
    // The literal "1" doubles as a first-run marker: startApp and the continue handler test for
    // it, and a value read from the store replaces it.
    userLevel = "1";
    masterPassword = "SDCT7935TREF3975";
    activationCode = "S795GFX497TR541";
    userPhone = "0";
    // Starts on the demo value, so List.SELECT_COMMAND goes to demoMenuList until a handler
    // switches it.
    menuMode = "listtest";
    pinValue = "";
    display = Display.getDisplay(this);

    // Both stores are opened here, before startApp reads from mainStore; openRecordStore with true
    // creates a store that does not exist yet.
    openMainStore();
    openMessageStore();
  }

// ====================================================================
// Methods defined in MIDlet :  startApp(), pauseApp and destroyApp()
// ====================================================================
  public void startApp()
  { 
    // MIDP calls startApp at launch and again after each resume, so every screen below is rebuilt
    // each time. Reading record 3 first tells a store that already holds settings from a fresh
    // one.
    loadLevel();

    // A level read from the store is a new instance, the initial literal is not
    if (userLevel != "1")
    {   
      // Records 1 and 2 are read before the others because the user number chooses the menu mode
      // just below.
      loadActivationCode();
      loadUserNumber();
          
      // The stored user number equal to this literal is the only way to get the full menu here;
      // any other number, including the default "0", selects the demo menu.
      if (userPhone.equals("081200004856"))
      {
        menuMode = "list";
      }
      else
      {
        menuMode = "listtest";
      }
      System.out.println("ID: " + menuMode);
      loadLevel();
      loadSmsCenter();
      // Record ids 5 to 26 follow the write order of addSettingsToMainStore and the activation
      // methods. Each call keeps the field's current value when its record is missing, and that
      // value may still be null at this point.
      complaintNumber = loadRecord(5, complaintNumber);
      topUpPrefix = loadRecord(6, topUpPrefix);
      balancePrefix = loadRecord(7, balancePrefix);
      pricePrefix = loadRecord(8, pricePrefix);
      pinChangePrefix = loadRecord(9, pinChangePrefix);
      recapPrefix = loadRecord(10, recapPrefix);
      downlinePrefix = loadRecord(11, downlinePrefix);
      complaintPrefix = loadRecord(12, complaintPrefix);
      transferPrefix = loadRecord(13, transferPrefix);
      blockPrefix = loadRecord(14, blockPrefix);
      unblockPrefix = loadRecord(15, unblockPrefix);
      separatorText = loadRecord(16, separatorText);
      depositPrefix = loadRecord(17, depositPrefix);
      multiSeparatorText = loadRecord(18, multiSeparatorText);
      loadSmsCenter2();
      loadSmsCenter3();
      loadLimit();

      // Ids 19 to 21 were read by the three helpers just above, so loading continues at 22.
      depositNumber = loadRecord(22, depositNumber);
      ticketPrefix = loadRecord(23, ticketPrefix);
      loadSaveFlag();
      parallelPrefix = loadRecord(25, parallelPrefix);
      multiTopUpPrefix = loadRecord(26, multiTopUpPrefix);
    } 

    /* Load the icons for the lists */
    try 
    {
      // A failed image load falls back to null rather than stopping startup.
      appIcon = Image.createImage("/MAgen1.png");

    } catch (Exception e) { appIcon = null;  }

    try 
    {
      emailIcon = Image.createImage("/email.gif");

    } catch (Exception e) { emailIcon = null;  }

    // The positions appended here are the case numbers of the first switch in commandAction, from
    // 0 (top-up) to 17 (reseller info).
    mainMenuList = new List("Pilih Menu", Choice.IMPLICIT);
    mainMenuList.append(" Isi Pulsa", appIcon);
    mainMenuList.append(" Isi Pulsa Multi", appIcon);
    mainMenuList.append(" Cek Saldo", appIcon);
    mainMenuList.append(" Cek Rekap", appIcon);
    mainMenuList.append(" Cek Harga Dasar", appIcon);
    mainMenuList.append(" Ganti PIN", appIcon);
    mainMenuList.append(" Daftar Downline", appIcon);
    mainMenuList.append(" Transf Saldo ke DL", appIcon);
    mainMenuList.append(" Blokir Downline", appIcon);
    mainMenuList.append(" UnBlokir Downline", appIcon);
    mainMenuList.append(" Komplen Transaksi", appIcon);
    mainMenuList.append(" Konfirmasi Deposit", appIcon);
    mainMenuList.append(" Pesan Tiket Deposit", appIcon);
    mainMenuList.append(" Pesan Umum", appIcon);
    mainMenuList.append(" Pesan Terkirim", appIcon);
    mainMenuList.append(" Add Paralel HP", appIcon);
    mainMenuList.append(" Kritik/Saran", appIcon);
    mainMenuList.append(" Info Reseller", appIcon);

    ticker = new Ticker(menuTickerText);
    mainMenuList.setTicker(ticker);
    mainMenuList.addCommand(settingCommand);
    mainMenuList.addCommand(selectCommand);
    mainMenuList.addCommand(setPinCommand);
    mainMenuList.addCommand(exitCommand);
    mainMenuList.setCommandListener(this);
    
    // The demo list puts balance at 1 and multi top-up at 2, and adds payment confirmation,
    // password entry and customer info at 16 to 18. It drops feedback and reseller info; its own
    // switch in commandAction follows these positions.
    demoMenuList = new List("Pilih Menu", Choice.IMPLICIT);
    demoMenuList.append(" Isi Pulsa", appIcon);
    demoMenuList.append(" Cek Saldo", appIcon);
    demoMenuList.append(" Isi Pulsa Multi", appIcon);
    demoMenuList.append(" Cek Rekap", appIcon);
    demoMenuList.append(" Cek Harga Dasar", appIcon);
    demoMenuList.append(" Ganti PIN", appIcon);
    demoMenuList.append(" Daftar Downline", appIcon);
    demoMenuList.append(" Transf Saldo ke DL", appIcon);
    demoMenuList.append(" Blokir Downline", appIcon);
    demoMenuList.append(" UnBlokir Downline", appIcon);
    demoMenuList.append(" Komplen Transaksi", appIcon);
    demoMenuList.append(" Konfirmasi Deposit", appIcon);
    demoMenuList.append(" Pesan Tiket Deposit", appIcon);
    demoMenuList.append(" Pesan Umum", appIcon);
    demoMenuList.append(" Pesan Terkirim", appIcon);
    demoMenuList.append(" Add Paralel HP", appIcon);
    demoMenuList.append(" Konfirmasi Aplikasi", appIcon);
    demoMenuList.append(" Isi Password", appIcon);
    demoMenuList.append(" Info Customer", appIcon);
    ticker = new Ticker(menuTickerText);
    demoMenuList.setTicker(ticker);
    demoMenuList.addCommand(settingCommand);
    demoMenuList.addCommand(selectDemoCommand);
    demoMenuList.addCommand(setPinCommand);
    demoMenuList.addCommand(exitCommand);
    demoMenuList.setCommandListener(this);
    
    // FOREVER keeps these two reminders up until the user dismisses them. setCurrent(alert) with
    // no next screen returns to the screen shown before.
    paymentReminderAlert = new Alert(null);
    paymentReminderAlert.setString("Sebelum Melakukan konfirmasi Pembayaran sebaiknya Anda mencoba menu" +
            " Cek Saldo atau Isi Pulsa Untuk memastikan HP Anda berfungsi dengan baik.\n "+
                    "\nTerima kasih ");
    paymentReminderAlert.setType(AlertType.INFO);
    paymentReminderAlert.setTimeout(Alert.FOREVER);

    passwordReminderAlert = new Alert(null);
    passwordReminderAlert.setString("Sebelum mengisi Password Sebaiknya Anda Melakukan Pembayaran Terlebih dahulu.\n "+
                    "\nTerima kasih ");
    passwordReminderAlert.setType(AlertType.INFO);
    passwordReminderAlert.setTimeout(Alert.FOREVER);

    // The PIN alerts close themselves after 3000 ms and return to the form being edited.
    emptyPinAlert = new Alert(null);
    emptyPinAlert.setString("PIN Anda Masih kosong" +
                            "\nSilahkan Ulangi.");
    emptyPinAlert.setType(AlertType.INFO);
    emptyPinAlert.setTimeout(3000);

    pinMismatchAlert = new Alert(null);
    pinMismatchAlert.setString("PIN Baru Tidak Cocok" +
                               "\nSilahkan Ulangi.");
    pinMismatchAlert.setType(AlertType.INFO);
    pinMismatchAlert.setTimeout(3000);

    // Used by the demo menu's password item and by the trial-expired screen; checkPasswordCommand
    // reads passwordField from this form.
    passwordForm = new Form("Isi Password");
    passwordField = new TextField("Password: ", null, 25, TextField.ANY);
    ticker = new Ticker(passwordHintText);
    passwordForm.setTicker(ticker);

    passwordForm.append(passwordField);
    passwordForm.addCommand(exitCommand);
    passwordForm.addCommand(checkPasswordCommand);
    passwordForm.setCommandListener(this);

    // Shown after full activation. Its OK command switches menuMode to "list" and opens the full
    // menu.
    noticeForm = new Form("Perhatian");
    noticeForm.append("Terima kasih Atas kepercayaan Anda terhadap Produk kami.\n\n"+
                    "PASSWORD yang diberikan tidak berlaku lagi apabila:\n" +
                    "1. ReInstal Aplikasi.\n"+
                    "2. Ganti HP.\n\n Kecuali Anda terdaftar menjadi reseller kami\n\nTerima Kasih");

    noticeForm.addCommand(okCommand);
    noticeForm.setCommandListener(this);

    // This instance is the form confirmCommand shows from the trial-expired screen. The demo menu
    // builds its own copy, which has a back command instead of exit.
    paymentForm = new Form("Konfirmasi Pembayaran");
    StringItem paymentFormInfo = new StringItem(null, null);
    
    paymentFormInfo.setText(paymentFormText);
    
    nameField = new TextField("Nama Pentransfer:", null, 20, TextField.ANY);
    bankField = new TextField("Bank tujuan: ", null, 8, TextField.ANY);
    // NUMERIC with a maximum of 5 characters limits the amount used in the code derivation to at
    // most five digits.
    paymentAmountField = new TextField("Jumlah: Rp. ", null, 5, TextField.NUMERIC);
    dateField = new TextField("Tanggal(hhbbtttt): ", null, 8, TextField.NUMERIC);
    paymentTimeField = new TextField("Waktu(hhmm): ", null, 4, TextField.NUMERIC);
    
    resellerIdField = new TextField("ID Reseller:", null, 20, TextField.ANY);

    paymentForm.append(paymentFormInfo);
    paymentForm.append(nameField);
    paymentForm.append(bankField);
    paymentForm.append(paymentAmountField);
    paymentForm.append(dateField);
    paymentForm.append(paymentTimeField);
    paymentForm.append("ID Reseller (Diisi oleh Reseller)");
    paymentForm.append(resellerIdField);
    paymentForm.append("\nTerima kasih Anda Telah memasukan data yang benar");
    paymentForm.addCommand(sendPaymentCommand);
    paymentForm.addCommand(exitCommand);
    paymentForm.setCommandListener(this);

    // The logo screen comes first; its continue command decides between first-run settings, the
    // demo menu, the full menu and the trial-expired screen.
    homeScreen = new LogoCanvas(this);
    homeScreen.addCommand(exitCommand);
    homeScreen.addCommand(continueCommand);
    homeScreen.setCommandListener(this);
    display.setCurrent(homeScreen);
  }
  
  public void pauseApp()
  {
  }

  public void destroyApp(boolean unconditional)
  {
  }
  
  // =============================================================
  //  commandAction(Command, Displayable) method from CommandListener
  // =============================================================
  public void commandAction(Command command, Displayable screen)
  {
    // Program dicancel
    if (command == exitCommand)
    {
      // notifyDestroyed tells the application manager that the MIDlet has finished. The manager
      // does not call destroyApp after notifyDestroyed, so it is called here first.
      destroyApp(false);
      notifyDestroyed();
      return;
    }
    else if ((command == selectCommand || command == List.SELECT_COMMAND) && 
                (menuMode.equals("list") == true))
    {     
      // Reached only when menuMode is "list". The chain matches commands by identity and stops at
      // the first match, so List.SELECT_COMMAND lands here or in the demo branch depending on
      // menuMode; with any other value it matches neither and nothing happens. The index follows
      // mainMenuList's append order.
      switch (mainMenuList.getSelectedIndex())
      {
        case 0: 
          // Called first so the form can append a fresh group holding the SMS centers reread from
          // the store.
          buildSmsCenterGroup();
          Form voucherTopUpForm = new Form("Isi Pulsa");
          
          voucherField = new TextField("Kode Vouch:", null, 10, TextField.ANY);
          phoneField = new TextField("No HP :", null, 16, TextField.PHONENUMBER);  
          // Prefilled from pinValue, the PIN kept in memory by the Set PIN screen, so the user
          // need not type it for each transaction.
          pinField = new TextField("Pin: ", pinValue, 6, TextField.NUMERIC | TextField.PASSWORD);      
          
          voucherTopUpForm.append(voucherField);
          voucherTopUpForm.append(phoneField);
          voucherTopUpForm.append(pinField);
          voucherTopUpForm.append(smsCenterGroup);
          voucherTopUpForm.addCommand(backCommand);
          // The send command is specific to this form, so its handler knows which fields exist.
          // This one leads to the uncounted top-up handler.
          voucherTopUpForm.addCommand(sendVoucherTopUpCommand);
          voucherTopUpForm.setCommandListener(this);
          display.setCurrent(voucherTopUpForm);
          break;
          
        case 1: 
          buildSmsCenterGroup();
          Form multiVoucherTopUpForm = new Form("Isi Pulsa Multi");
          
          // Three voucher and number pairs feed one multi top-up message, joined by the multi
          // separator.
          voucherField = new TextField("Kode Vouch 1:", null, 5, TextField.ANY);
          phoneField = new TextField("No HP 1 :", null, 16, TextField.PHONENUMBER);  
          voucher2Field = new TextField("Kode Vouch 2:", null, 5, TextField.ANY);
          phone2Field = new TextField("No HP 2 :", null, 16, TextField.PHONENUMBER);  
          voucher3Field = new TextField("Kode Vouch 3:", null, 5, TextField.ANY);
          phone3Field = new TextField("No HP 3 :", null, 16, TextField.PHONENUMBER);  
          pinField = new TextField("Pin: ", pinValue, 6, TextField.NUMERIC | TextField.PASSWORD);      
          
          multiVoucherTopUpForm.append(voucherField);
          multiVoucherTopUpForm.append(phoneField);
          multiVoucherTopUpForm.append(voucher2Field);
          multiVoucherTopUpForm.append(phone2Field);
          multiVoucherTopUpForm.append(voucher3Field);
          multiVoucherTopUpForm.append(phone3Field);
          multiVoucherTopUpForm.append(pinField);
          multiVoucherTopUpForm.append(smsCenterGroup);
          multiVoucherTopUpForm.addCommand(backCommand);
          multiVoucherTopUpForm.addCommand(sendMultiTopUpCommand);
          multiVoucherTopUpForm.setCommandListener(this);
          display.setCurrent(multiVoucherTopUpForm);

          break;

        case 2:
          buildSmsCenterGroup();
          Form checkBalanceForm = new Form("Cek Saldo");          
          pinField = new TextField("Pin: ", pinValue, 6, TextField.NUMERIC | TextField.PASSWORD);      
          checkBalanceForm.append(pinField);
          checkBalanceForm.append(smsCenterGroup);
          checkBalanceForm.addCommand(backCommand);
          checkBalanceForm.addCommand(sendBalanceCommand);
          checkBalanceForm.setCommandListener(this);
          display.setCurrent(checkBalanceForm);
          break;
          
        case 3: 
          buildSmsCenterGroup();
          Form recapForm = new Form("Rekap Transaksi");
          // Starts with a sample date that the user overwrites; whatever is in the field is sent
          // as typed.
          recapDateField = new TextField("Tanggal: ", "14-02-2011", 16, TextField.ANY);         
          pinField = new TextField("Pin: ", pinValue, 6, TextField.NUMERIC | TextField.PASSWORD);
          recapForm.append(recapDateField);
          recapForm.append(pinField);
          recapForm.append(smsCenterGroup);
          recapForm.addCommand(backCommand);
          recapForm.addCommand(sendRecapCommand);
          recapForm.setCommandListener(this);
          display.setCurrent(recapForm);
          break;          
          
        case 4:
          buildSmsCenterGroup();
          Form checkPriceForm = new Form("Cek Harga Dasar");
          // Allows up to 120 characters, unlike the 5 or 10 of the top-up forms.
          voucherField = new TextField("Kode Vouch:", null, 120, TextField.ANY);
          pinField = new TextField("Pin: ", pinValue, 6, TextField.NUMERIC | TextField.PASSWORD);
          checkPriceForm.append(voucherField);
          checkPriceForm.append(pinField);
          checkPriceForm.append(smsCenterGroup);
          checkPriceForm.addCommand(backCommand);
          checkPriceForm.addCommand(sendPriceCommand);
          checkPriceForm.setCommandListener(this);
          display.setCurrent(checkPriceForm);
          break;

        case 5:
          buildSmsCenterGroup();
          Form changePinForm = new Form("Ganti PIN");
          // The first two fields are the new PIN and its repeat, which the send handler requires
          // to be equal. The old PIN, prefilled from pinValue, must not be empty.
          pinField = new TextField("Pin Baru: ", null, 6, TextField.NUMERIC | TextField.PASSWORD);
          newPinConfirmField = new TextField("Pin Baru lagi: ", null, 6, TextField.NUMERIC | TextField.PASSWORD);
          oldPinField = new TextField("Pin Lama: ", pinValue, 6, TextField.NUMERIC | TextField.PASSWORD);

          changePinForm.append(pinField);
          changePinForm.append(newPinConfirmField);
          changePinForm.append(oldPinField);
          changePinForm.append(smsCenterGroup);
          changePinForm.addCommand(backCommand);
          changePinForm.addCommand(sendPinChangeCommand);
          changePinForm.setCommandListener(this);
          display.setCurrent(changePinForm);
          break;

        case 6:
          buildSmsCenterGroup();
          Form downlineForm = new Form("Daftar Downline");
          phoneField = new TextField("No HP :", null, 16, TextField.PHONENUMBER);  
          nameField = new TextField("Nama Downline: ", null, 20, TextField.ANY);
          cityDiffField = new TextField("Kota/Selisih: ", null, 20, TextField.ANY);
          pinField = new TextField("Pin: ", pinValue, 6, TextField.NUMERIC | TextField.PASSWORD);

          downlineForm.append(phoneField);
          downlineForm.append(nameField);
          downlineForm.append(cityDiffField);
          downlineForm.append(pinField);
          downlineForm.append(smsCenterGroup);
          downlineForm.addCommand(backCommand);
          downlineForm.addCommand(sendDownlineCommand);
          downlineForm.setCommandListener(this);
          display.setCurrent(downlineForm);
          break;

        case 7:
          buildSmsCenterGroup();
          Form transferForm = new Form("Transf Saldo ke DL");
          targetField = new TextField("ID/NoHp: ", null, 16, TextField.ANY);
          amountField = new TextField("Nominal: Rp.", null, 7, TextField.NUMERIC);
          pinField = new TextField("Pin: ", pinValue, 6, TextField.NUMERIC | TextField.PASSWORD);
          transferForm.append(targetField);
          transferForm.append(amountField);
          transferForm.append(pinField);
          transferForm.append(smsCenterGroup);
          transferForm.addCommand(backCommand);
          transferForm.addCommand(sendTransferCommand);
          transferForm.setCommandListener(this);
          display.setCurrent(transferForm);
          break;

        case 8:
          buildSmsCenterGroup();
          Form blockForm = new Form("Blokir Downline");
          targetField = new TextField("ID/NoHp: ", null, 16, TextField.ANY);
          pinField = new TextField("Pin: ", pinValue, 6, TextField.NUMERIC | TextField.PASSWORD);
          blockForm.append(targetField);
          blockForm.append(pinField);
          blockForm.append(smsCenterGroup);
          blockForm.addCommand(backCommand);
          blockForm.addCommand(sendBlockCommand);
          blockForm.setCommandListener(this);
          display.setCurrent(blockForm);
          break;
        
        case 9:
          buildSmsCenterGroup();
          Form unblockForm = new Form("UnBlokir Downline");
          targetField = new TextField("ID/NoHp: ", null, 16, TextField.ANY);
          pinField = new TextField("Pin: ", pinValue, 6, TextField.NUMERIC | TextField.PASSWORD);
          unblockForm.append(targetField);
          unblockForm.append(pinField);
          unblockForm.append(smsCenterGroup);
          unblockForm.addCommand(backCommand);
          unblockForm.addCommand(sendUnblockCommand);
          unblockForm.setCommandListener(this);
          display.setCurrent(unblockForm);
          break;

        // No SMS center group here, because the complaint handler sends to complaintNumber.
        case 10: 
          Form complaintForm = new Form("Komplen Transaksi");
          messageField = new TextField("Pesan: ", null, 100, TextField.ANY);
          complaintForm.append(messageField);
          complaintForm.addCommand(backCommand);
          complaintForm.addCommand(sendComplaintCommand);
          complaintForm.setCommandListener(this);
          display.setCurrent(complaintForm);          
          break;

        // No SMS center group here, because the deposit handler sends to depositNumber.
        case 11:
          Form depositForm = new Form("Konfirmasi Deposit");
          targetField = new TextField("ID/nama Agen: ", null, 30, TextField.ANY);
          bankField = new TextField("Bank Tujuan: ", null, 10, TextField.ANY);
          amountField = new TextField("Nominal: Rp.", null, 7, TextField.NUMERIC);
          dateField = new TextField("Tanggal: ", "14-02-2011", 16, TextField.ANY);
          timeField = new TextField("Waktu: ", "12:15:23", 10, TextField.ANY);
          pinField = new TextField("Pin: ", pinValue, 6, TextField.NUMERIC | TextField.PASSWORD);
          depositForm.append(targetField);
          depositForm.append(bankField);
          depositForm.append(amountField);
          depositForm.append(dateField);
          depositForm.append(timeField);
          depositForm.append(pinField);
          depositForm.addCommand(backCommand);
          depositForm.addCommand(sendDepositCommand);
          depositForm.setCommandListener(this);
          display.setCurrent(depositForm);
          break;

        case 12:
          buildSmsCenterGroup();
          Form ticketForm = new Form("Pesan Tiket Deposit");
          amountField = new TextField("Nominal: Rp.", null, 7, TextField.NUMERIC);
          pinField = new TextField("Pin: ", pinValue, 6, TextField.NUMERIC | TextField.PASSWORD);
          ticketForm.append(amountField);
          ticketForm.append(pinField);
          ticketForm.append(smsCenterGroup);
          ticketForm.addCommand(backCommand);
          ticketForm.addCommand(sendTicketCommand);
          ticketForm.setCommandListener(this);
          display.setCurrent(ticketForm);
          break;

        case 13:
          // The general message form is prefilled with the current messageText; resend relies on
          // this to show an old message.
          showGeneralMessageForm();
          break;

        case 14:
          showSentMessages();
          break;

        case 15: 
          buildSmsCenterGroup();
          Form parallelForm = new Form("Tambah Paralel HP");          
          phoneField = new TextField("No HP :", null, 16, TextField.PHONENUMBER);  
          pinField = new TextField("Pin: ", pinValue, 6, TextField.NUMERIC | TextField.PASSWORD);

          parallelForm.append(phoneField);
          parallelForm.append(pinField);
          parallelForm.append(smsCenterGroup);
          parallelForm.addCommand(backCommand);
          parallelForm.addCommand(sendParallelCommand);
          parallelForm.setCommandListener(this);
          display.setCurrent(parallelForm);          

          break;

        // Built on each selection; sendFeedbackCommand checks name, phone, address, city and
        // message in that order.
        case 16:
          Form feedbackForm = new Form("Kritik dan Saran");
          StringItem feedbackFormInfo = new StringItem(null, null);
    
          feedbackFormInfo.setText(feedbackFormText);
    
          nameField = new TextField("Nama: ", null, 20, TextField.ANY);
          phoneField = new TextField("No Hp: ", null, 20, TextField.PHONENUMBER);
          addressField = new TextField("Alamat: ", null, 50, TextField.ANY);
          cityField = new TextField("Kota: ", null, 20, TextField.ANY);
          messageField = new TextField("Pesan: ", null, 100, TextField.ANY);
          
          feedbackForm.append(feedbackFormInfo);
          feedbackForm.append(nameField);
          feedbackForm.append(phoneField);
          feedbackForm.append(addressField);
          feedbackForm.append(cityField);
          feedbackForm.append(messageField);
          feedbackForm.append("\nTerima kasih Anda Telah memasukan data yang benar");
          feedbackForm.addCommand(sendFeedbackCommand);
          feedbackForm.addCommand(backCommand);
          feedbackForm.setCommandListener(this);
          display.setCurrent(feedbackForm);
          
          break;
        
        // Collects name, phone and email, the three fields the reseller send handler checks.
        case 17:
          Form resellerInfoForm = new Form("Informasi Reseller");
          StringItem resellerInfo = new StringItem(null, null);
    
          resellerInfo.setText(resellerTermsText);
    
          nameField = new TextField("Nama : ", null, 20, TextField.ANY);
          phoneField = new TextField("No Hp : ", null, 20, TextField.PHONENUMBER);
          emailField = new TextField("Email: ", null, 50, TextField.EMAILADDR);
          
          resellerInfoForm.append(resellerInfo);
          resellerInfoForm.append(nameField);
          resellerInfoForm.append(phoneField);
          resellerInfoForm.append(emailField);
          resellerInfoForm.append("\nTerima kasih Anda Telah memasukan data yang benar");
          resellerInfoForm.addCommand(sendResellerCommand);
          resellerInfoForm.addCommand(backCommand);
          resellerInfoForm.setCommandListener(this);
          display.setCurrent(resellerInfoForm);
          
          break;
      }
    }
    else if (command == sendResellerCommand)
    {
      Alert sendAlert;
      
      // Validation stops at the first empty field. Each alert has no next screen, so the form
      // returns after 3000 ms with its input intact.
      if (nameField.getString().equals(""))
      {
        sendAlert = new Alert(null);
        sendAlert.setString("Nama Belum diisi" +
                            "\nSilahkan Ulangi.");
        sendAlert.setType(AlertType.INFO);
        sendAlert.setTimeout(3000);
        display.setCurrent(sendAlert);
      }
      else if (phoneField.getString().equals(""))
      {
        sendAlert = new Alert(null);
        sendAlert.setString("No Handphone Belum diisi" +
                            "\nSilahkan Ulangi.");
        sendAlert.setType(AlertType.INFO);
        sendAlert.setTimeout(3000);
        display.setCurrent(sendAlert);
      }
      else if (emailField.getString().equals(""))
      {
        sendAlert = new Alert(null);
        sendAlert.setString("Alamat Email Belum diisi" +
                            "\nSilahkan Ulangi.");
        sendAlert.setType(AlertType.INFO);
        sendAlert.setTimeout(3000);
        display.setCurrent(sendAlert);
      }
      else
      {
        // Saving the first SMS center lets run() put it back after this one-off destination.
        savedSmsCenter = smsCenter1;

        // Target number is derived from the base SMS center number
        tempNumberText = "081200001111";
        // The destination is derived: the last four digits of the literal, 1111, plus 3745 give
        // 4856. Those digits after the fixed eight-digit start rebuild the number that userPhone
        // is compared with elsewhere in this class.
        tempNumberText = tempNumberText.substring(8, 12);
        currentCount = Integer.parseInt(tempNumberText);
        currentCount = currentCount + 3745; 
        tempNumberText = String.valueOf(currentCount);
        smsCenter1 = "08120000" + tempNumberText;
        
        // The '$' marks separate the greeting, the phone number and the email inside one SMS.
        messageText = "Pendaftaran Reseller Multi Agen " + appVersion + 
                      " Sdr. " + nameField.getString() +
                      " SUKSES!\nUntuk mendapatkan ID Reseller, silahkan cek Email Anda Trims.$" + 
                      phoneField.getString() + "$" +
                      emailField.getString();
        
        // messageText and smsCenter1 are set before start() because run() reads both as soon as it
        // begins.
        sendThread = new Thread(this);
        sendThread.start(); 
      }
    }
    else if ((command == selectDemoCommand || command == List.SELECT_COMMAND) && 
              (menuMode.equals("listtest") == true))
    {     
      // Reached only when menuMode is "listtest". Indices follow demoMenuList's order, which
      // differs from the full list.
      switch (demoMenuList.getSelectedIndex())
      {
        case 0: 
          buildSmsCenterGroup();
          Form voucherTopUpForm = new Form("Isi Pulsa");          
          voucherField = new TextField("Kode Vouch:", null, 5, TextField.ANY);
          phoneField = new TextField("No HP :", null, 16, TextField.PHONENUMBER);  
          pinField = new TextField("Pin: ", pinValue, 6, TextField.NUMERIC | TextField.PASSWORD);          
          voucherTopUpForm.append(voucherField);
          voucherTopUpForm.append(phoneField);
          voucherTopUpForm.append(pinField);
          voucherTopUpForm.append(smsCenterGroup);
          voucherTopUpForm.addCommand(backCommand);
          // Uses sendTopUpCommand, the counted handler that checks the limit and increments the
          // use counter, not the full menu's sendVoucherTopUpCommand.
          voucherTopUpForm.addCommand(sendTopUpCommand);
          voucherTopUpForm.setCommandListener(this);
          display.setCurrent(voucherTopUpForm);
          break;
          
        case 1: 
          buildSmsCenterGroup();
          Form checkBalanceForm = new Form("Cek Saldo");      
          pinField = new TextField("Pin: ", pinValue, 6, TextField.NUMERIC | TextField.PASSWORD);
          checkBalanceForm.append(pinField);
          checkBalanceForm.append(smsCenterGroup);
          checkBalanceForm.addCommand(backCommand);
          // submitBalanceCommand is the counted balance handler for the demo menu.
          checkBalanceForm.addCommand(submitBalanceCommand);
          checkBalanceForm.setCommandListener(this);
          display.setCurrent(checkBalanceForm);
          break;

        case 2: 
          // Positions 2 to 15 are listed in the demo menu but all lead to the same
          // InfoCustomer2.txt screen.
          showCustomerInfo2();          
          break;          
          
        case 3:
          showCustomerInfo2();          
          break;

        case 4:
          showCustomerInfo2();          
          break;

        case 5:
          showCustomerInfo2();          
          break;

        case 6:
          showCustomerInfo2();          
          break;

        case 7:
          showCustomerInfo2();          
          break;
        
        case 8:
          showCustomerInfo2();          
          break;

        case 9:
          showCustomerInfo2();          
          break;

        case 10:
          showCustomerInfo2();          
          break;

        case 11:          
          showCustomerInfo2();          
          break;

        case 12:
          showCustomerInfo2();          
          break;

        case 13:
          showCustomerInfo2();          
          break;
        
        case 14:
          showCustomerInfo2();          
          break;

        case 15:
          showCustomerInfo2();          
          break;

        case 16:          
          // A local form, separate from the paymentForm field, with a back command so the user can
          // return to the demo menu.
          Form paymentForm = new Form("Konfirmasi Pembayaran");
          StringItem paymentFormInfo = new StringItem(null, null);
    
          paymentFormInfo.setText(paymentFormText);
    
          nameField = new TextField("Nama Pentransfer:", null, 20, TextField.ANY);
          bankField = new TextField("Bank tujuan: ", null, 8, TextField.ANY);
          paymentAmountField = new TextField("Jumlah: Rp. ", null, 5, TextField.NUMERIC);
          dateField = new TextField("Tanggal(hhbbtttt): ", null, 8, TextField.NUMERIC);
          paymentTimeField = new TextField("Waktu(hhmm): ", null, 4, TextField.NUMERIC);
          resellerIdField = new TextField("ID Reseller:", null, 20, TextField.ANY);

          paymentForm.append(paymentFormInfo);
          paymentForm.append(nameField);
          paymentForm.append(bankField);
          paymentForm.append(paymentAmountField);
          paymentForm.append(dateField);
          paymentForm.append(paymentTimeField);
          paymentForm.append("ID Reseller (Diisi oleh Reseller)");
          paymentForm.append(resellerIdField);
          paymentForm.append("\nTerima kasih Anda Telah memasukan data yang benar");
          paymentForm.addCommand(sendPaymentCommand);
          paymentForm.addCommand(backCommand);
          paymentForm.setCommandListener(this);
          display.setCurrent(paymentForm);
              
          break;

        case 17:
          // Record 1 is reread first. While it still holds the constructor's default code, no
          // payment has produced a new one, so the reminder is shown instead of the password form.
          loadActivationCode();
         
          if (activationCode.equals("S795GFX497TR541"))
          {
            display.setCurrent(passwordReminderAlert);
          }
          else
          {
            display.setCurrent(passwordForm);
          }

          break;

        case 18:
            // readInfoText returns null when the resource is missing or unreadable, which selects
            // the error item.
            infoText = readInfoText();
          
            if (infoText != null)
            {
              infoItem = new StringItem("", infoText);
            }
          
            else 
            {
              infoItem = new StringItem("Error","File Info.txt Tidak Ditemukan");
            }
            Form infoForm = new Form("Info Customer");
            infoForm.append(infoItem);
            infoForm.addCommand(backCommand);
            infoForm.setCommandListener(this);
            display.setCurrent(infoForm);
            break;
      }
    }
    else if (command == continueCommand)
    {
        // A stored owner number in record 2 selects the full menu. The counter and the limit are
        // then compared as integers, so both records must hold decimal digits, or Integer.parseInt
        // throws and the handler ends.
        if (userPhone.equals("081200004856"))
        {
          loadLevel();
          loadLimit();
          counterText = userLevel;
          currentCount = Integer.parseInt(counterText);
          limitCount = Integer.parseInt(limitText);
          // The list is set first and replaced right away by the info form when the limit is
          // reached; the last setCurrent decides what appears.
          menuMode = "list";
          display.setCurrent(mainMenuList);

          if (currentCount >= limitCount)
          {
            // Clearing menuMode stops both list branches from reacting to selections while this
            // screen is up.
            menuMode = "";
            infoForm = new Form("Info Customer");
            StringItem infoItem = new StringItem(null, null);
            infoItem.setText(trialExpiredText);

            infoForm.append(infoItem);
            infoForm.addCommand(exitCommand);
            infoForm.addCommand(confirmCommand);
            infoForm.addCommand(enterPasswordCommand);
            infoForm.setCommandListener(this);
            display.setCurrent(infoForm);
          } 
        }
        else
        {
          // A level equal to "1" is the first-run case. Defaults are loaded into the fields only
          // and nothing is written, and the screen offers just the settings command. Its save
          // writes the whole store for the first time, storing a counter of 1 + 1 = "2".
          if (userLevel.equals("1"))
          {
            activationCode = "S795GFX497TR541";
            userPhone = "0";
            userLevel = "1";
            smsCenter1 = "081200001111";
            complaintNumber = "081200004856";
            topUpPrefix = "I.";
            balancePrefix = "S.";
            pricePrefix = "H.";
            pinChangePrefix = "G.";
            recapPrefix = "L.";
            downlinePrefix = "D.";
            complaintPrefix = "K.";
            transferPrefix = "T.";
            blockPrefix = "BLK.";
            unblockPrefix = "UNBLK.";
            separatorText = ".";
            multiSeparatorText = ",";
            depositPrefix = "DEP."; 
            smsCenter2 = "081200001111";
            smsCenter3 = "081200001112";
            // The trial limit of 10 counted actions; activateFull writes "9999" in its place.
            limitText = "10";
            depositNumber = "081200001113";
            ticketPrefix = "TIKET.";
            saveMessageFlag = "tidak";
            parallelPrefix = "THP.";
            multiTopUpPrefix = "M.";
            
            // readCustomerInfo returns null for a missing resource, which selects the error item.
            customerInfoText = readCustomerInfo();
            if (customerInfoText != null)
            {
              infoItem = new StringItem("", customerInfoText);
            }
            else 
            {
              infoItem = new StringItem("Error", "File InfoCustomer.txt Tidak Ditemukan");
            }
            
            Form settingForm = new Form("Info Customer");
            settingForm.append(infoItem);
            settingForm.addCommand(settingCommand);
            settingForm.setCommandListener(this);
            display.setCurrent(settingForm);
          }
          else
          { 
            // Demo path for any other number once a level is stored: the same counter test as the
            // owner branch, but showing demoMenuList.
            loadLevel();
            loadLimit();
            counterText = userLevel;
            currentCount = Integer.parseInt(counterText);
            limitCount = Integer.parseInt(limitText);
            menuMode = "listtest";
            display.setCurrent(demoMenuList);
        
            if (currentCount >= limitCount)
            {
              menuMode = "";
              infoForm = new Form("Info Customer");
              StringItem infoItem = new StringItem(null, null);
              infoItem.setText(trialExpiredText);

              infoForm.append(infoItem);
              infoForm.addCommand(exitCommand);
              infoForm.addCommand(confirmCommand);
              infoForm.addCommand(enterPasswordCommand);
              infoForm.setCommandListener(this);
              display.setCurrent(infoForm);
            }
          }
        }
    }
    else if (command == backCommand)  
    {
        // Uses currentCount and limitCount from the last handler that set them and does not reread
        // the store. When they show the limit reached, the logo screen replaces the list.
        if (userPhone.equals("081200004856"))
        {
            menuMode = "list";
            display.setCurrent(mainMenuList);
        
            if (currentCount >= limitCount)
            {
              menuMode = "";
              display.setCurrent(homeScreen);
            }
        }
        else
        {
          // Any number other than the owner number returns to the demo list without a limit check.
          menuMode = "listtest";
          display.setCurrent(demoMenuList);
        }
    }
    else if (command == okCommand)  
    {
      // Only noticeForm carries okCommand, so this runs after full activation.
      menuMode = "list";
      display.setCurrent(mainMenuList);
    }

    else if (command == setPinCommand)  
    {    
      // The PIN is kept only in the pinValue field and never in a record store, so it is gone once
      // the MIDlet exits.
      Form pinSettingForm = new Form("Setting PIN");      
      pinField = new TextField("Pin: ", pinValue, 6, TextField.NUMERIC | TextField.PASSWORD);

      pinSettingForm.append("Untuk keamanan PIN, Penyimpanan PIN hanya Temporary/Sementara Selama Aplikasi Berjalan.");
      pinSettingForm.append(pinField);
      pinSettingForm.addCommand(backCommand);
      pinSettingForm.addCommand(savePinCommand);
      pinSettingForm.setCommandListener(this);
      display.setCurrent(pinSettingForm);
    }

    else if (command == savePinCommand)  
    {
      // Later forms prefill their PIN fields from this value. It is stored exactly as typed,
      // including an empty string.
      pinValue = pinField.getString();

      Alert sendAlert = new Alert(null);
      sendAlert.setString(" No PIN telah disimpan ");
      sendAlert.setType(AlertType.INFO);
      sendAlert.setTimeout(3000);        

      if (userPhone.equals("081200004856"))
      {
        menuMode = "list";
        // The two-argument setCurrent shows the alert first, then the given list once the alert
        // times out.
        display.setCurrent(sendAlert, mainMenuList);
      }
      else
      {
        menuMode = "listtest";
        display.setCurrent(sendAlert, demoMenuList);
      }
      
    }

    else if (command == settingCommand)  
    {
        Form settingForm = new Form("Setting Format SMS");
          
        // Each field starts with the current in-memory value, so saving unchanged fields writes
        // back what was loaded.
        phoneField = new TextField("No Sms Center1:", smsCenter1, 30, TextField.PHONENUMBER);
        phone2Field = new TextField("No Komplen:", complaintNumber, 30, TextField.PHONENUMBER);
        phone3Field = new TextField("No Sms Center2:", smsCenter2, 30, TextField.PHONENUMBER);
        smsCenter3Field = new TextField("No Sms Center3:", smsCenter3, 30, TextField.PHONENUMBER);
        
        depositNumberField = new TextField("No Deposit:", depositNumber, 30, TextField.PHONENUMBER);

        topUpFormatField = new TextField("Isi Pulsa:", topUpPrefix, 10, TextField.ANY);
        multiFormatField = new TextField("Isi Multi:", multiTopUpPrefix, 10, TextField.ANY);
        balanceFormatField = new TextField("Cek Saldo:", balancePrefix, 10, TextField.ANY);
        priceFormatField = new TextField("Cek Harga:", pricePrefix, 10, TextField.ANY);
        pinFormatField = new TextField("Ganti Pin:", pinChangePrefix, 10, TextField.ANY);
        recapFormatField = new TextField("Cek Rekap:", recapPrefix, 10, TextField.ANY);
        
        downlineFormatField = new TextField("Daftar Downline:", downlinePrefix, 10, TextField.ANY);
        transferFormatField = new TextField("Transfer Downline:", transferPrefix, 10, TextField.ANY);
        blockFormatField = new TextField("Blokir Downline:", blockPrefix, 10, TextField.ANY);
        unblockFormatField = new TextField("UnBlokir Downline:", unblockPrefix, 10, TextField.ANY);
        complaintFormatField = new TextField("Komplen:", complaintPrefix, 10, TextField.ANY);

        // Separators are limited to one character by the TextField maximum of 1.
        separatorField = new TextField("Separator:", separatorText, 1, TextField.ANY);
        multiSeparatorField = new TextField("SeparatorMulti:", multiSeparatorText, 1, TextField.ANY);

        depositFormatField = new TextField("Deposit:", depositPrefix, 10, TextField.ANY);
        ticketFormatField = new TextField("Tiket:", ticketPrefix, 10, TextField.ANY);

        parallelFormatField = new TextField("Paralel HP:", parallelPrefix, 10, TextField.ANY);
        saveMessageField = new TextField("Simpan Pesan?:", saveMessageFlag, 10, TextField.ANY);

        settingForm.append("Silahkan sesuaikan Format AWAL Transaksi\n perhatikan tanda titik(.)");
        settingForm.append(phoneField);
        settingForm.append(phone3Field);
        settingForm.append(smsCenter3Field);
        settingForm.append(phone2Field);          
        settingForm.append(depositNumberField);
        settingForm.append("--------------\ntitik (.)");  
        settingForm.append(separatorField);        
        settingForm.append("--------------\nkoma (,)");          
        settingForm.append(multiSeparatorField);        
        settingForm.append("--------------\nI.KodeVch.NoHp.PIN");
        settingForm.append(topUpFormatField);
        settingForm.append("--------------\nM.KodeVch.NoHp,KodeVch.NoHp,KodeVch.NoHp.PIN");
        settingForm.append(multiFormatField);
        settingForm.append("--------------\nS.PIN");
        settingForm.append(balanceFormatField);
        settingForm.append("--------------\nH.KodeVch.PIN");
        settingForm.append(priceFormatField);
        settingForm.append("--------------\nG.PINBaru.PINLama");
        settingForm.append(pinFormatField);
        settingForm.append("--------------\nL.TGL.PIN");
        settingForm.append(recapFormatField);
        settingForm.append("--------------\nD.NoHp/Id.NamaAgen.Selisih.PIN");
        settingForm.append(downlineFormatField);
        settingForm.append("--------------\nT.NoHp/Id.Jml.PIN");
        settingForm.append(transferFormatField);
        settingForm.append("--------------\nBLK.NoHp/Id.PIN");
        settingForm.append(blockFormatField);
        settingForm.append("--------------\nUNBLK.NoHp/Id.PIN");
        settingForm.append(unblockFormatField);
        settingForm.append("--------------\nK.Isi Pesan");
        settingForm.append(complaintFormatField);
        settingForm.append("--------------\nDEP.id/nama.Bank.Nominal.tgl.waktu.PIN");
        settingForm.append(depositFormatField);
        settingForm.append("--------------\nTIKET.Jumlah.PIN");
        settingForm.append(ticketFormatField);

        settingForm.append("--------------\nTHP.NoHp.PIN");
        settingForm.append(parallelFormatField);

        settingForm.append("--------------\nSimpan Pesan Terkirim");
        settingForm.append("\nJawaban: ya/tidak");
        settingForm.append(saveMessageField);

        settingForm.addCommand(saveSettingsCommand);
        settingForm.setCommandListener(this);
        display.setCurrent(settingForm);
    } 
       
    else if (command == saveSettingsCommand) 
    {
       // The store is closed first because deleteRecordStore fails while a store is still open;
       // the close also balances the earlier openMainStore.
       closeMainStore();
       smsCenter1 = phoneField.getString();
       smsCenter2 = phone3Field.getString();
       smsCenter3 = smsCenter3Field.getString();       
       depositNumber = depositNumberField.getString();
       complaintNumber = phone2Field.getString();
       topUpPrefix = topUpFormatField.getString();
       multiTopUpPrefix = multiFormatField.getString();
       balancePrefix = balanceFormatField.getString();
       pricePrefix = priceFormatField.getString();
       pinChangePrefix = pinFormatField.getString();
       recapPrefix = recapFormatField.getString();
       downlinePrefix = downlineFormatField.getString();
       complaintPrefix = complaintFormatField.getString();
       transferPrefix = transferFormatField.getString();
       blockPrefix = blockFormatField.getString();
       unblockPrefix = unblockFormatField.getString();
       separatorText = separatorField.getString();
       depositPrefix = depositFormatField.getString();
       multiSeparatorText = multiSeparatorField.getString();
       ticketPrefix = ticketFormatField.getString();

       parallelPrefix = parallelFormatField.getString();
       saveMessageFlag = saveMessageField.getString();
       
       // Record 1 keeps the current activation code and record 2 the current user number, so
       // saving settings leaves the activation state as it was.
       generatedCode = activationCode;
       // Saving settings counts as a use: a counter of "3", for example, is written back as "4".
       counterText = userLevel;
       currentCount = Integer.parseInt(counterText);
       currentCount = currentCount + 1;
       counterText = String.valueOf(currentCount);
       
       // Deleting, reopening and adding in exactly this order recreates ids 1 to 26 to match the
       // ids the load helpers read.
       deleteMainStore();
       openMainStore();
       addToMainStore(generatedCode);
       addToMainStore(userPhone);
       addToMainStore(counterText);
       addToMainStore(smsCenter1);
       addToMainStore(complaintNumber);
       addToMainStore(topUpPrefix);
       addToMainStore(balancePrefix);
       addToMainStore(pricePrefix);
       addToMainStore(pinChangePrefix);
       addToMainStore(recapPrefix);
       addToMainStore(downlinePrefix);
       addToMainStore(complaintPrefix);
       addToMainStore(transferPrefix);
       addToMainStore(blockPrefix);
       addToMainStore(unblockPrefix);
       addToMainStore(separatorText);
       addToMainStore(depositPrefix);
       addToMainStore(multiSeparatorText);
       addToMainStore(smsCenter2);
       addToMainStore(smsCenter3);
       addToMainStore(limitText);
       addToMainStore(depositNumber);
       addToMainStore(ticketPrefix);
       addToMainStore(saveMessageFlag);
       addToMainStore(parallelPrefix);
       addToMainStore(multiTopUpPrefix);
       
       sendResultAlert = new Alert(null);
       sendResultAlert.setString("Format Baru telah disimpan ");
       sendResultAlert.setType(AlertType.INFO);
       sendResultAlert.setTimeout(3000);

       // Shows the confirmation alert, then returns to the list that matches the user number.
       if (userPhone.equals("081200004856"))
       {
           display.setCurrent(sendResultAlert, mainMenuList);
       }
       else
       {
           display.setCurrent(sendResultAlert, demoMenuList);
       }
    } 
          
    else if (command == sendFeedbackCommand)
    {
      Alert sendAlert;
      
      // Same first-empty-field validation as the other submit handlers, in the order name, phone,
      // address, city, message.
      if (nameField.getString().equals(""))
      {
        sendAlert = new Alert(null);
        sendAlert.setString("Nama Belum diisi" +
                            "\nSilahkan Ulangi.");
        sendAlert.setType(AlertType.INFO);
        sendAlert.setTimeout(3000);
        display.setCurrent(sendAlert);
      }
      else if (phoneField.getString().equals(""))
      {
        sendAlert = new Alert(null);
        sendAlert.setString("No Handphone Belum diisi" +
                            "\nSilahkan Ulangi.");
        sendAlert.setType(AlertType.INFO);
        sendAlert.setTimeout(3000);
        display.setCurrent(sendAlert);
      }
      else if (addressField.getString().equals(""))
      {
        sendAlert = new Alert(null);
        sendAlert.setString("Alamat Belum diisi" +
                            "\nSilahkan Ulangi.");
        sendAlert.setType(AlertType.INFO);
        sendAlert.setTimeout(3000);
        display.setCurrent(sendAlert);
      }
      else if (cityField.getString().equals(""))
      {
        sendAlert = new Alert(null);
        sendAlert.setString("Kota Belum diisi" +
                            "\nSilahkan Ulangi.");
        sendAlert.setType(AlertType.INFO);
        sendAlert.setTimeout(3000);
        display.setCurrent(sendAlert);
      }
      else if (messageField.getString().equals(""))
      {
        sendAlert = new Alert(null);
        sendAlert.setString("Pesan Belum diisi" +
                            "\nSilahkan Ulangi.");
        sendAlert.setType(AlertType.INFO);
        sendAlert.setTimeout(3000);
        display.setCurrent(sendAlert);
      }                
      else
      {
        // Record 21 tells the fully activated state, where it holds "9999", apart from the trial.
        loadLimit();
        savedSmsCenter = smsCenter1;
        tempNumberText = "081200001111";
        tempNumberText = tempNumberText.substring(8, 12);
        currentCount = Integer.parseInt(tempNumberText);
        currentCount = currentCount + 3745;
        tempNumberText = String.valueOf(currentCount);
        smsCenter1 = "08120000" + tempNumberText;

        // When fully activated, the feedback goes to the derived number (the same 1111 + 3745
        // arithmetic as above) with the user's name, address, city and message.
        if (limitText.equals("9999"))
        {
          tempNumberText = "081200001111";
          tempNumberText = tempNumberText.substring(8, 12);
          currentCount = Integer.parseInt(tempNumberText);
          currentCount = currentCount + 3745;
          tempNumberText = String.valueOf(currentCount);
          smsCenter1 = "08120000" + tempNumberText;
          messageText = "Kritik/Saran MAgen " + appVersion + ", " + nameField.getString() + " " +
                        addressField.getString() + " " + cityField.getString() + ", " +
                        messageField.getString();
        }
        else
        {
          // Otherwise the message goes to the phone number the user typed and carries only a
          // notice that the demo cannot deliver it. savedSmsCenter still lets run() restore
          // smsCenter1 afterwards.
          smsCenter1 = phoneField.getString();
          messageText = "Kritik/Saran MAgen " + appVersion + ", Maaf Sdr. " + nameField.getString() +
                        " di " + addressField.getString() + " kota " + cityField.getString() +
                        ", Pesan Sdr. Blm bisa disampaikan pada versi Demo Trims.";
        }
        sendThread = new Thread(this);
        sendThread.start();
      }
    }
    else if (command == fillPasswordCommand)
    {
      display.setCurrent(passwordForm);
    }
    else if (command == checkPasswordCommand)
    {
      // The typed text is compared first with masterPassword, which leads to activateTrial, then
      // with activationCode, which leads to activateFull. Anything else shows an alert and returns
      // to passwordForm.
      String password = passwordField.getString();

      if (password.equals(masterPassword))
      {
        activateTrial();
      }
      else if (!password.equals(activationCode))
      {
        wrongCodeAlert = new Alert(null);
        wrongCodeAlert.setString("Kode Anda Salah \nSilahkan Ulangi lagi ");
        wrongCodeAlert.setType(AlertType.INFO);
        wrongCodeAlert.setTimeout(3000);
        display.setCurrent(wrongCodeAlert, passwordForm);
      }
      else
      {
        // activationCode holds record 1 as last loaded, so a code stored by sendPaymentCommand
        // matches here.
        activateFull();
      }
    }
    else if (command == sendDownlineCommand)
    {
      // Each PIN-checked handler returns on an empty PIN before it touches smsCenter1 or
      // messageText, so nothing is sent.
      if (pinField.getString().equals(""))
      {
        display.setCurrent(emptyPinAlert);
        return;
      }
      // The chosen center is swapped in only after validation, so a rejected submit leaves
      // smsCenter1 unchanged.
      applySelectedSmsCenter();
      // With the default prefix "D." and separator ".", number 0811, name Toko, city Bdg and PIN
      // 1234 give "D.0811.Toko.Bdg.1234".
      messageText = downlinePrefix + phoneField.getString() + separatorText + nameField.getString() +
                    separatorText + cityDiffField.getString() + separatorText + pinField.getString();
      sendThread = new Thread(this);
      sendThread.start();
    }
    else if (command == sendTransferCommand)
    {
      if (pinField.getString().equals(""))
      {
        display.setCurrent(emptyPinAlert);
        return;
      }
      applySelectedSmsCenter();
      // With the defaults, target A01, amount 50000 and PIN 1234 give "T.A01.50000.1234".
      messageText = transferPrefix + targetField.getString() + separatorText + amountField.getString() +
                    separatorText + pinField.getString();
      sendThread = new Thread(this);
      sendThread.start();
    }
    else if (command == sendDepositCommand)
    {
      if (pinField.getString().equals(""))
      {
        display.setCurrent(emptyPinAlert);
        return;
      }
      // Deposit confirmations bypass the SMS center group and go to depositNumber. The first
      // center is saved so run() can restore it.
      savedSmsCenter = smsCenter1;
      smsCenter1 = depositNumber;
      // Six values joined by the separator, for example
      // "DEP.A01.BRI.50000.14-02-2011.12:15:23.1234".
      messageText = depositPrefix + targetField.getString() + separatorText + bankField.getString() +
                    separatorText + amountField.getString() + separatorText + dateField.getString() +
                    separatorText + timeField.getString() + separatorText + pinField.getString();
      sendThread = new Thread(this);
      sendThread.start();
    }
    else if (command == sendBlockCommand)
    {
      if (pinField.getString().equals(""))
      {
        display.setCurrent(emptyPinAlert);
        return;
      }
      applySelectedSmsCenter();
      // With the defaults, target A01 and PIN 1234 give "BLK.A01.1234".
      messageText = blockPrefix + targetField.getString() + separatorText + pinField.getString();
      sendThread = new Thread(this);
      sendThread.start();
    }
    else if (command == sendUnblockCommand)
    {
      if (pinField.getString().equals(""))
      {
        display.setCurrent(emptyPinAlert);
        return;
      }
      applySelectedSmsCenter();
      // With the defaults, target A01 and PIN 1234 give "UNBLK.A01.1234".
      messageText = unblockPrefix + targetField.getString() + separatorText + pinField.getString();
      sendThread = new Thread(this);
      sendThread.start();
    }
    else if (command == submitBalanceCommand)
    {
      // Records 3 and 2 are reread so the limit test and the rewrite below use the stored values.
      loadLevel();
      loadUserNumber();
      // This is a string comparison: the send is refused when the counter text equals the limit
      // text, for example both "10".
      if (userLevel.equals(limitText))
      {
        showTrialExpired();
        return;
      }
      // Closed so deleteMainStore can remove the store; openMainStore then creates a new empty
      // one.
      closeMainStore();
      messageText = balancePrefix + pinField.getString();
      if (userLevel.equals("1"))
      {
        generatedCode = "S795GFX497TR541";
      }
      else if (userLevel.equals("2"))
      {
        generatedCode = "MATR4365TRYG2562";
      }
      else if (userLevel.equals("3"))
      {
        generatedCode = "MATY6324GHFD3463";
      }
      else if (userLevel.equals("4"))
      {
        generatedCode = "MAYH3895TRYG2564";
      }
      else if (userLevel.equals("5"))
      {
        generatedCode = "MACV2976LKJH2355";
      }
      else if (userLevel.equals("6"))
      {
        generatedCode = "MATR2894TRYG2562";
      }
      else if (userLevel.equals("7"))
      {
        generatedCode = "MAHG2956RWQK6977";
      }
      else if (userLevel.equals("8"))
      {
        generatedCode = "MABX2193ZXCD9768";
      }
      else if (userLevel.equals("9"))
      {
        generatedCode = "MATR4365TRYG2562";
      }
      // The counter is incremented, "4" becoming "5" for example, and written as record 3, after
      // the activation code as record 1 and "0" as record 2.
      counterText = userLevel;
      currentCount = Integer.parseInt(counterText);
      currentCount = currentCount + 1;
      counterText = String.valueOf(currentCount);
      deleteMainStore();
      openMainStore();
      addToMainStore(activationCode);
      addToMainStore("0");
      addToMainStore(counterText);
      addSettingsToMainStore(saveMessageFlag);
      // The center is swapped after the records are written, so record 4 keeps the unswapped first
      // center.
      applySelectedSmsCenter();
      sendThread = new Thread(this);
      sendThread.start();
    }
    else if (command == sendBalanceCommand)
    {
      loadLimit();
      // A limit of "9999" marks full activation, so balance is sent at once without counting.
      if (limitText.equals("9999"))
      {
        applySelectedSmsCenter();
        messageText = balancePrefix + pinField.getString();
        sendThread = new Thread(this);
        sendThread.start();
        return;
      }
      // Trial path: the same check, increment and rewrite as the demo balance handler.
      loadLevel();
      loadUserNumber();
      if (userLevel.equals(limitText))
      {
        showTrialExpired();
        return;
      }
      closeMainStore();
      messageText = balancePrefix + pinField.getString();
      if (userLevel.equals("1"))
      {
        generatedCode = "S795GFX497TR541";
      }
      else if (userLevel.equals("2"))
      {
        generatedCode = "MATR4365TRYG2562";
      }
      else if (userLevel.equals("3"))
      {
        generatedCode = "MARU4387GHFD3463";
      }
      else if (userLevel.equals("4"))
      {
        generatedCode = "MATR4365TRYG2562";
      }
      else if (userLevel.equals("5"))
      {
        generatedCode = "MACV5429LKJH2355";
      }
      else if (userLevel.equals("6"))
      {
        generatedCode = "MACV2365POKL2986";
      }
      else if (userLevel.equals("7"))
      {
        generatedCode = "MAHG3976RWQK6977";
      }
      else if (userLevel.equals("8"))
      {
        generatedCode = "MABX3287ZXCD9768";
      }
      else if (userLevel.equals("9"))
      {
        generatedCode = "MATR4365TRYG2562";
      }
      counterText = userLevel;
      currentCount = Integer.parseInt(counterText);
      currentCount = currentCount + 1;
      counterText = String.valueOf(currentCount);
      deleteMainStore();
      openMainStore();
      addToMainStore(activationCode);
      // Record 2 is written with the owner number literal here, so startApp and the continue
      // handler then choose the full menu for this installation.
      addToMainStore("081200004856");
      addToMainStore(counterText);
      addSettingsToMainStore(saveMessageFlag);
      applySelectedSmsCenter();
      sendThread = new Thread(this);
      sendThread.start();
    }
    else if (command == sendResellerCommand)
    {
      Alert sendAlert;

      if (nameField.getString().equals(""))
      {
        sendAlert = new Alert(null);
        sendAlert.setString("Nama Belum diisi" +
                            "\nSilahkan Ulangi.");
        sendAlert.setType(AlertType.INFO);
        sendAlert.setTimeout(3000);
        display.setCurrent(sendAlert);
      }
      else if (addressField.getString().equals(""))
      {
        sendAlert = new Alert(null);
        sendAlert.setString("Alamat Belum diisi" +
                            "\nSilahkan Ulangi.");
        sendAlert.setType(AlertType.INFO);
        sendAlert.setTimeout(3000);
        display.setCurrent(sendAlert);
      }
      else if (cityField.getString().equals(""))
      {
        sendAlert = new Alert(null);
        sendAlert.setString("Kota Belum diisi" +
                            "\nSilahkan Ulangi.");
        sendAlert.setType(AlertType.INFO);
        sendAlert.setTimeout(3000);
        display.setCurrent(sendAlert);
      }
      else
      {
        savedSmsCenter = smsCenter1;
        tempNumberText = "081200001111";
        tempNumberText = tempNumberText.substring(8, 12);
        currentCount = Integer.parseInt(tempNumberText);
        currentCount = currentCount + 3745;
        tempNumberText = String.valueOf(currentCount);
        smsCenter1 = "08120000" + tempNumberText;
        messageText = "Reseller MultiAgen, Nama " + nameField.getString() + " Alamat " +
                      addressField.getString() + " Kota " + cityField.getString() +
                      ", ID Reseler Anda :" + nameField.getString() + "19";
        sendThread = new Thread(this);
        sendThread.start();
      }
    }
    else if (command == sendPaymentCommand)
    {
      Alert sendAlert;

      // Five required fields are checked in form order; the first empty one shows an alert and
      // nothing is sent.
      if (nameField.getString().equals(""))
      {
        sendAlert = new Alert(null);
        sendAlert.setString("Nama Belum diisi" +
                            "\nSilahkan Ulangi.");
        sendAlert.setType(AlertType.INFO);
        sendAlert.setTimeout(3000);
        display.setCurrent(sendAlert);
      }
      else if (bankField.getString().equals(""))
      {
        sendAlert = new Alert(null);
        sendAlert.setString("Bank Belum diisi" +
                            "\nSilahkan Ulangi.");
        sendAlert.setType(AlertType.INFO);
        sendAlert.setTimeout(3000);
        display.setCurrent(sendAlert);
      }
      else if (paymentAmountField.getString().equals(""))
      {
        sendAlert = new Alert(null);
        sendAlert.setString("Jumlah Uang Belum diisi" +
                            "\nSilahkan Ulangi.");
        sendAlert.setType(AlertType.INFO);
        sendAlert.setTimeout(3000);
        display.setCurrent(sendAlert);
      }
      else if (dateField.getString().equals(""))
      {
        sendAlert = new Alert(null);
        sendAlert.setString("Tanggal Belum diisi" +
                            "\nSilahkan Ulangi.");
        sendAlert.setType(AlertType.INFO);
        sendAlert.setTimeout(3000);
        display.setCurrent(sendAlert);
      }
      else if (paymentTimeField.getString().equals(""))
      {
        sendAlert = new Alert(null);
        sendAlert.setString("Waktu Belum diisi" +
                            "\nSilahkan Ulangi.");
        sendAlert.setType(AlertType.INFO);
        sendAlert.setTimeout(3000);
        display.setCurrent(sendAlert);
      }
      else
      {
        // Records 1 to 3 are reloaded so the rewrite below keeps the stored user number and
        // counter. The store is then closed so it can be deleted.
        loadActivationCode();
        loadLevel();
        loadUserNumber();
        closeMainStore();

        // Build the activation code from parts of the payment data
        nameCodePart = nameField.getString();
        // The code concatenates slices of the inputs. With name "abcd", bank "bri", time "1430",
        // amount "20123" and date "15022011" it is "BR"+"CD"+"431"+"4"+"AB"+"RI"+"5794" =
        // "BRCD4314ABRI5794". Here 20123+324-16 = 20431 keeps "431", and "30"+"15" = 3015, plus
        // 3321-542, gives 5794.
        nameCodePart = nameCodePart.toUpperCase();
        // The slices need a name of at least 4 characters, a bank of at least 3, and a time of 4
        // digits. Shorter input makes substring throw, and the handler ends there.
        nameCodePart = nameCodePart.substring(0, 2);
        nameSecondPart = nameField.getString();
        nameSecondPart = nameSecondPart.toUpperCase();
        nameSecondPart = nameSecondPart.substring(2, 4);
        bankPart = bankField.getString();
        bankPart = bankPart.toUpperCase();
        bankPart = bankPart.substring(1, 3);
        bankPrefixPart = bankField.getString();
        bankPrefixPart = bankPrefixPart.toUpperCase();
        bankPrefixPart = bankPrefixPart.substring(0, 2);
        timeMinutePart = paymentTimeField.getString();
        timeMinutePart = timeMinutePart.substring(2, 4);
        timeHourPart = paymentTimeField.getString();
        timeHourPart = timeHourPart.substring(1, 2);
        tempNumberText = paymentAmountField.getString();
        currentCount = Integer.parseInt(tempNumberText);
        // The sum must have at least five digits for substring(2, 5): 20000 becomes 20308 and
        // keeps "308", and 99999 becomes 100307 and keeps "030". An amount below 9692 gives a
        // four-digit sum, and substring throws.
        currentCount = currentCount + 324 - 16;
        tempNumberText = String.valueOf(currentCount);
        tempNumberText = tempNumberText.substring(2, 5);
        dateText = dateField.getString();
        dateText = dateText.substring(0, 2);
        dateSumText = timeMinutePart + dateText;
        currentCount = Integer.parseInt(dateSumText);
        currentCount = currentCount + 3321 - 542;
        dateSumText = String.valueOf(currentCount);
        generatedCode = bankPrefixPart + nameSecondPart + tempNumberText + timeHourPart +
                        nameCodePart + bankPart + dateSumText;
        // Spaces become 'Q' and dots 'V'. A name "a.b cd", for example, contributes "AV" and "BQ"
        // instead of "A." and "B ".
        generatedCode = generatedCode.replace(' ', 'Q');
        generatedCode = generatedCode.replace('.', 'V');
        counterText = userLevel;
        deleteMainStore();
        openMainStore();
        // The derived code becomes record 1, which checkPasswordCommand later accepts as the
        // activation code.
        addToMainStore(generatedCode);
        addToMainStore(userPhone);
        addToMainStore(counterText);
        // The settings are rewritten with save flag "TIDAK", which run() does not treat as "YA",
        // so this message is not saved.
        addSettingsToMainStore("TIDAK");
        // Rereading record 1 puts the new code into activationCode, which the message below
        // carries.
        loadActivationCode();

        savedSmsCenter = smsCenter1;
        // The same derived number as in the reseller handler.
        tempNumberText = "081200001111";
        tempNumberText = tempNumberText.substring(8, 12);
        currentCount = Integer.parseInt(tempNumberText);
        currentCount = currentCount + 3745;
        tempNumberText = String.valueOf(currentCount);
        smsCenter1 = "08120000" + tempNumberText;
        messageText = "Konf. MultiAgen " + appVersion + ", Terima kasih atas pembayaran Sdr. " +
                      nameField.getString() + " di Bank " + bankField.getString() + " Rp. " +
                      paymentAmountField.getString() + ",- Tgl. " + dateField.getString() + " Pk. " +
                      paymentTimeField.getString() + " Password Anda : " + activationCode + " Res. " +
                      resellerIdField.getString();
        sendThread = new Thread(this);
        sendThread.start();
      }
    }
    else if (command == sendVoucherTopUpCommand)
    {
      if (pinField.getString().equals(""))
      {
        display.setCurrent(emptyPinAlert);
        return;
      }
      applySelectedSmsCenter();
      // With the defaults, voucher S10, number 0811 and PIN 1234 give "I.S10.0811.1234".
      messageText = topUpPrefix + voucherField.getString() + separatorText + phoneField.getString() +
                    separatorText + pinField.getString();
      sendThread = new Thread(this);
      sendThread.start();
    }
    else if (command == sendParallelCommand)
    {
      if (pinField.getString().equals(""))
      {
        display.setCurrent(emptyPinAlert);
        return;
      }
      applySelectedSmsCenter();
      // With the defaults, number 0811 and PIN 1234 give "THP.0811.1234".
      messageText = parallelPrefix + phoneField.getString() + separatorText + pinField.getString();
      sendThread = new Thread(this);
      sendThread.start();
    }
    else if (command == sendTopUpCommand)
    {
      // The level and number are loaded before the PIN check, so they are reread even when the
      // submit is then rejected.
      loadLevel();
      loadUserNumber();
      if (pinField.getString().equals(""))
      {
        display.setCurrent(emptyPinAlert);
        return;
      }
      if (userLevel.equals(limitText))
      {
        showTrialExpired();
        return;
      }
      // The same close, increment and rewrite as the demo balance handler, but keeping the stored
      // user number in record 2.
      closeMainStore();
      messageText = topUpPrefix + voucherField.getString() + separatorText + phoneField.getString() +
                    separatorText + pinField.getString();
      if (userLevel.equals("1"))
      {
        generatedCode = "S795GFX497TR541";
      }
      else if (userLevel.equals("2"))
      {
        generatedCode = "MATR4365TRYG2562";
      }
      else if (userLevel.equals("3"))
      {
        generatedCode = "MHTW2531GHFD3463";
      }
      else if (userLevel.equals("4"))
      {
        generatedCode = "MHGD6934BVCM2434";
      }
      else if (userLevel.equals("5"))
      {
        generatedCode = "MJGR2197LKJH2355";
      }
      else if (userLevel.equals("6"))
      {
        generatedCode = "MATR2893TRYG2562";
      }
      else if (userLevel.equals("7"))
      {
        generatedCode = "MMKH2196RWQK6977";
      }
      else if (userLevel.equals("8"))
      {
        generatedCode = "MTRZ3197ZXCD9768";
      }
      else if (userLevel.equals("9"))
      {
        generatedCode = "MATR4365TRYG2562";
      }
      counterText = userLevel;
      currentCount = Integer.parseInt(counterText);
      currentCount = currentCount + 1;
      counterText = String.valueOf(currentCount);
      deleteMainStore();
      openMainStore();
      addToMainStore(activationCode);
      addToMainStore(userPhone);
      addToMainStore(counterText);
      addSettingsToMainStore(saveMessageFlag);
      applySelectedSmsCenter();
      sendThread = new Thread(this);
      sendThread.start();
    }
    else if (command == sendMultiTopUpCommand)
    {
      if (pinField.getString().equals(""))
      {
        display.setCurrent(emptyPinAlert);
        return;
      }
      applySelectedSmsCenter();
      // Pairs are joined by the multi separator and each code to its number by the separator, for
      // example "M.S5.0811,S10.0812,S20.0813.1234". Empty pairs still leave their separators in
      // the text.
      messageText = multiTopUpPrefix + voucherField.getString() + separatorText + phoneField.getString() +
                    multiSeparatorText + voucher2Field.getString() + separatorText + phone2Field.getString() +
                    multiSeparatorText + voucher3Field.getString() + separatorText + phone3Field.getString() +
                    separatorText + pinField.getString();
      sendThread = new Thread(this);
      sendThread.start();
    }
    else if (command == sendRecapCommand)
    {
      if (pinField.getString().equals(""))
      {
        display.setCurrent(emptyPinAlert);
        return;
      }
      applySelectedSmsCenter();
      // With the default date and PIN 1234 this gives "L.14-02-2011.1234".
      messageText = recapPrefix + recapDateField.getString() + separatorText + pinField.getString();
      sendThread = new Thread(this);
      sendThread.start();
    }
    else if (command == sendBalanceCommand)
    {
      if (pinField.getString().equals(""))
      {
        display.setCurrent(emptyPinAlert);
        return;
      }
      applySelectedSmsCenter();
      messageText = balancePrefix + pinField.getString();
      sendThread = new Thread(this);
      sendThread.start();
    }
    else if (command == sendComplaintCommand)
    {
      // Complaints go to complaintNumber with no PIN check; the first center is saved so run() can
      // restore it.
      savedSmsCenter = smsCenter1;
      smsCenter1 = complaintNumber;
      messageText = complaintPrefix + messageField.getString();
      sendThread = new Thread(this);
      sendThread.start();
    }
    else if (command == sendMessageCommand)
    {
      applySelectedSmsCenter();
      // The text is sent as typed, with no prefix, to the chosen SMS center.
      messageText = messageField.getString();
      sendThread = new Thread(this);
      sendThread.start();
    }
    else if (command == sendTicketCommand)
    {
      applySelectedSmsCenter();
      // There is no empty-PIN check here, so an empty PIN gives, for example, "TIKET.50000.".
      messageText = ticketPrefix + amountField.getString() + separatorText + pinField.getString();
      sendThread = new Thread(this);
      sendThread.start();
    }
    else if (command == enterPasswordCommand)
    {
      display.setCurrent(passwordForm);
    }
    else if (command == confirmCommand)
    {
      display.setCurrent(paymentForm);
    }
    else if (command == smsCenterCommand)
    {
      smsCenterList = new List("Pilih Sms Center", Choice.EXCLUSIVE);
      smsCenterList.append(smsCenter1, null);
      smsCenterList.append(smsCenter2, null);
      smsCenterList.append(smsCenter3, null);
      smsCenterList.addCommand(pickSmsCenterCommand);
      smsCenterList.addCommand(backCommand);
      smsCenterList.setCommandListener(this);
      display.setCurrent(smsCenterList);
    }
    else if (command == pickSmsCenterCommand)
    {
      Alert sendAlert;

      switch (smsCenterList.getSelectedIndex())
      {
        case 0:
          sendAlert = new Alert(null);
          sendAlert.setString(" No SMS Center " + smsCenter1);
          sendAlert.setType(AlertType.INFO);
          sendAlert.setTimeout(3000);
          if (userPhone.equals("081200004856"))
          {
            menuMode = "list";
            display.setCurrent(sendAlert, mainMenuList);
            return;
          }
          menuMode = "listtes";
          display.setCurrent(sendAlert, demoMenuList);
          break;

        case 1:
          savedSmsCenter = smsCenter1;
          smsCenter1 = smsCenter2;
          smsCenter2 = savedSmsCenter;
          sendAlert = new Alert(null);
          sendAlert.setString(" No SMS Center " + smsCenter1);
          sendAlert.setType(AlertType.INFO);
          sendAlert.setTimeout(3000);
          if (userPhone.equals("081200004856"))
          {
            menuMode = "list";
            display.setCurrent(sendAlert, mainMenuList);
            return;
          }
          menuMode = "listtes";
          display.setCurrent(sendAlert, demoMenuList);
          break;

        case 2:
          savedSmsCenter = smsCenter1;
          smsCenter1 = smsCenter3;
          smsCenter3 = savedSmsCenter;
          sendAlert = new Alert(null);
          sendAlert.setString(" No SMS Center " + smsCenter1);
          sendAlert.setType(AlertType.INFO);
          sendAlert.setTimeout(3000);
          if (userPhone.equals("081200004856"))
          {
            menuMode = "list";
            display.setCurrent(sendAlert, mainMenuList);
            return;
          }
          menuMode = "listtes";
          display.setCurrent(sendAlert, demoMenuList);
          break;
      }
    }
    else if (command == sendPriceCommand)
    {
      if (pinField.getString().equals(""))
      {
        // Without a PIN the query is sent as prefix and code only, for example "H.S10"; with one
        // it becomes "H.S10.1234".
        applySelectedSmsCenter();
        messageText = pricePrefix + voucherField.getString();
        sendThread = new Thread(this);
        sendThread.start();
        return;
      }
      applySelectedSmsCenter();
      messageText = pricePrefix + voucherField.getString() + separatorText + pinField.getString();
      sendThread = new Thread(this);
      sendThread.start();
    }
    else if (command == sendPinChangeCommand)
    {
      if (oldPinField.getString().equals(""))
      {
        display.setCurrent(emptyPinAlert);
        return;
      }
      // Two empty new-PIN fields compare equal and pass. The message puts the new PIN first, for
      // example "G.5678.1234".
      if (pinField.getString().equals(newPinConfirmField.getString()))
      {
        applySelectedSmsCenter();
        messageText = pinChangePrefix + pinField.getString() + separatorText + oldPinField.getString();
        sendThread = new Thread(this);
        sendThread.start();
        return;
      }
      display.setCurrent(pinMismatchAlert);
    }
    else if (command == resendCommand)
    {
      resendSelectedMessage();
    }
    else if (command == backToMessagesCommand)
    {
      display.setCurrent(sentMessagesList);
    }
    else if (command == deleteMessageCommand)
    {
      if (sentMessagesList.getSelectedIndex() < 0)
      {
        return;
      }
      // The text before the first " [" is the stored message text that showSentMessages put in
      // front of the number.
      int index = sentMessagesList.getString(sentMessagesList.getSelectedIndex()).indexOf(" [");
      deleteSentMessage(sentMessagesList.getString(sentMessagesList.getSelectedIndex()).substring(0, index));
    }
    else if (command == deleteAllCommand)
    {
      // The store is closed before deletion, then reopened, which creates it empty, and the list
      // is rebuilt from it.
      closeMessageStore();
      deleteMessageStore();
      openMessageStore();
      showSentMessages();
    }
  }

  // Shows the trial-expired screen with the exit, confirm and password commands
  private void showTrialExpired()
  {
    // A new form replaces infoForm on every call; each caller returns right after calling this.
    infoForm = new Form("Info Customer");
    StringItem infoItem = new StringItem(null, null);
    infoItem.setText(trialExpiredText);
    infoForm.append(infoItem);
    infoForm.addCommand(exitCommand);
    infoForm.addCommand(confirmCommand);
    infoForm.addCommand(enterPasswordCommand);
    infoForm.setCommandListener(this);
    display.setCurrent(infoForm);
  }

  // Writes records 4..26 of the main store in their fixed order
  private void addSettingsToMainStore(String saveFlag)
  {
    // Must follow the adds of records 1 to 3 on a freshly opened store, so these become ids 4 to
    // 26. The save flag is a parameter because the payment handler writes "TIDAK" while the
    // counted handlers pass the current flag.
    addToMainStore(smsCenter1);
    addToMainStore(complaintNumber);
    addToMainStore(topUpPrefix);
    addToMainStore(balancePrefix);
    addToMainStore(pricePrefix);
    addToMainStore(pinChangePrefix);
    addToMainStore(recapPrefix);
    addToMainStore(downlinePrefix);
    addToMainStore(complaintPrefix);
    addToMainStore(transferPrefix);
    addToMainStore(blockPrefix);
    addToMainStore(unblockPrefix);
    addToMainStore(separatorText);
    addToMainStore(depositPrefix);
    addToMainStore(multiSeparatorText);
    addToMainStore(smsCenter2);
    addToMainStore(smsCenter3);
    addToMainStore(limitText);
    addToMainStore(depositNumber);
    addToMainStore(ticketPrefix);
    addToMainStore(saveFlag);
    addToMainStore(parallelPrefix);
    addToMainStore(multiTopUpPrefix);
  }

  private String readInfoText()
  {
    // The name is relative, so it resolves against the class's package, here the unnamed one,
    // which is the JAR root. A missing resource gives a null stream: read then throws, the catch
    // returns null, and the close in finally fails silently.
    InputStream input = getClass().getResourceAsStream("Info.txt");
    try
    {
      StringBuffer buffer = new StringBuffer();
      int read;
      while ((read = input.read()) != -1)
      {
        // Each byte becomes one char, so only single-byte text shows correctly; a multi-byte UTF-8
        // character turns into several characters.
        buffer.append((char) read);
      }
      return buffer.toString();
    }
    catch (Exception e)
    {
      return null;
    }
    finally
    {
      try { input.close(); } catch (Exception e) { }
    }
  }

  private void showSentMessages()
  {
    // Rebuilt on every call, so it reflects the store after a delete or delete all.
    sentMessagesList = new List("Pesan Terkirim", Choice.IMPLICIT);
    sentMessagesList.deleteAll();
    try
    {
      // With no filter, no comparator and no tracking, the order is unspecified and the
      // enumeration does not follow later changes.
      recordEnum = messageStore.enumerateRecords(null, null, false);
      while (recordEnum.hasNextElement())
      {
        int recordId = recordEnum.nextRecordId();
        byte[] record = messageStore.getRecord(recordId);
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(record));
        try
        {
          String text = input.readUTF();
          String number = input.readUTF();
          // The " [" marker added here is what the delete and resend handlers split on to recover
          // the stored text.
          sentMessagesList.append(text + " [" + number + "]", emailIcon);
        }
        catch (IOException e)
        {
          // A record that fails to decode is skipped, and the others still appear.
          e.printStackTrace();
        }
      }
      sentMessagesList.addCommand(backCommand);
      sentMessagesList.addCommand(resendCommand);
      sentMessagesList.addCommand(deleteMessageCommand);
      sentMessagesList.addCommand(deleteAllCommand);
      sentMessagesList.setCommandListener(this);
      display.setCurrent(sentMessagesList);
    }
    catch (InvalidRecordIDException e)
    {
      // If the store cannot be read, the list is not shown and the current screen stays.
      e.printStackTrace();
    }
    catch (RecordStoreNotOpenException e)
    {
      e.printStackTrace();
    }
    catch (RecordStoreException e)
    {
      e.printStackTrace();
    }
  }

  private void resendSelectedMessage()
  {
    // No selection means there is nothing to resend.
    if (sentMessagesList.getSelectedIndex() < 0)
    {
      return;
    }
    int index = sentMessagesList.getString(sentMessagesList.getSelectedIndex()).indexOf(" [");
    String text = sentMessagesList.getString(sentMessagesList.getSelectedIndex()).substring(0, index);
    System.out.println("SMS: resend");
    // Sets messageText to the matching stored text. If nothing matches, messageText keeps the last
    // sent payload, which then prefills the form.
    findSentMessage(text);
    showGeneralMessageForm();
  }

  private void findSentMessage(String text)
  {
    try
    {
      recordEnum = messageStore.enumerateRecords(null, null, false);
      while (recordEnum.hasNextElement())
      {
        int recordId = recordEnum.nextRecordId();
        byte[] record = messageStore.getRecord(recordId);
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(record));
        try
        {
          String storedText = input.readUTF();
          // Every record is checked; with duplicate texts the value assigned is the same either
          // way.
          if (storedText.equals(text))
          {
            messageText = storedText;
          }
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    catch (RecordStoreNotOpenException e)
    {
      e.printStackTrace();
    }
    catch (RecordStoreException e)
    {
      e.printStackTrace();
    }
  }

  private void showGeneralMessageForm()
  {
    buildSmsCenterGroup();
    Form generalMessageForm = new Form("Pesan Umum");
    // Prefilled from messageText, the last payload sent or the one found for resend. TextField
    // throws IllegalArgumentException if that text is longer than 250 characters.
    messageField = new TextField("Pesan: ", messageText, 250, TextField.ANY);
    resellerIdField = new TextField("No tujuan: ", smsCenter1, 30, TextField.PHONENUMBER);
    generalMessageForm.append(messageField);
    generalMessageForm.append(smsCenterGroup);
    generalMessageForm.addCommand(backCommand);
    generalMessageForm.addCommand(sendMessageCommand);
    generalMessageForm.setCommandListener(this);
    display.setCurrent(generalMessageForm);
  }

  private void deleteSentMessage(String text)
  {
    try
    {
      recordEnum = messageStore.enumerateRecords(null, null, false);
      while (recordEnum.hasNextElement())
      {
        int recordId = recordEnum.nextRecordId();
        byte[] record = messageStore.getRecord(recordId);
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(record));
        try
        {
          // Only the first string, the message text, is compared. The first matching record is
          // deleted and the loop stops, so each command removes one of any duplicates.
          if (input.readUTF().equals(text))
          {
            messageStore.deleteRecord(recordId);
            break;
          }
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      // showSentMessages creates its own enumeration; rebuild refreshes only this one.
      recordEnum.rebuild();
      showSentMessages();
    }
    catch (RecordStoreNotOpenException e)
    {
      e.printStackTrace();
    }
    catch (RecordStoreException e)
    {
      e.printStackTrace();
    }
  }

  private void openMainStore()
  {
    try
    {
      // Created if absent. A failure is only logged and leaves mainStore as it was, so the later
      // reads in loadRecord fall back to the values passed in.
      mainStore = RecordStore.openRecordStore("dbANY80", true);
    }
    catch (Exception e)
    {
      logMessage(e.toString());
    }
  }

  private void openMessageStore()
  {
    try
    {
      messageStore = RecordStore.openRecordStore("dbSTR10", true);
    }
    catch (RecordStoreException e)
    {
      sendResultAlert.setString("Record store tidak dapat dibuka. Aplikasi akan dihetikan");
      sendResultAlert.setType(AlertType.ERROR);
      display.setCurrent(sendResultAlert, null);
      System.exit(1);
    }
  }

  private void closeMainStore()
  {
    try
    {
      // RMS counts opens, so each openMainStore needs one matching close before deleteMainStore
      // can remove the store.
      mainStore.closeRecordStore();
    }
    catch (Exception e)
    {
      logMessage(e.toString());
    }
  }

  private void closeMessageStore()
  {
    try
    {
      messageStore.closeRecordStore();
    }
    catch (Exception e)
    {
      logMessage(e.toString());
    }
  }

  private void deleteMainStore()
  {
    // listRecordStores returns null when the MIDlet suite owns no record stores, and then there is
    // nothing to delete.
    if (RecordStore.listRecordStores() != null)
    {
      try
      {
        // Throws if the store is still open or does not exist; either case is only logged.
        RecordStore.deleteRecordStore("dbANY80");
      }
      catch (Exception e)
      {
        logMessage(e.toString());
      }
    }
  }

  private void deleteMessageStore()
  {
    if (RecordStore.listRecordStores() != null)
    {
      try
      {
        RecordStore.deleteRecordStore("dbSTR10");
      }
      catch (Exception e)
      {
        logMessage(e.toString());
      }
    }
  }

  private void addToMainStore(String value)
  {
    // Encodes with the platform default encoding, matching the decode in loadRecord. A null value
    // throws NullPointerException here, before the try, and ends the caller.
    byte[] bytes = value.getBytes();
    try
    {
      // The returned id is not used: in a freshly created store the ids follow the order of these
      // calls, starting at 1.
      mainStore.addRecord(bytes, 0, bytes.length);
    }
    catch (Exception e)
    {
      logMessage(e.toString());
    }
  }

  private static void logMessage(String text)
  {
    System.err.println("Msg: " + text);
  }

  // Reads a record of the main store; keeps the current value if it cannot be read
  private String loadRecord(int recordId, String current)
  {
    try
    {
      // A missing id or an unopened store throws, and the catch below handles it; an empty record
      // yields "".
      byte[] data = new byte[mainStore.getRecordSize(recordId)];
      int length = mainStore.getRecord(recordId, data, 0);
      return new String(data, 0, length);
    }
    catch (Exception e)
    {
      logMessage(e.toString());
      // Returning the caller's value means a load helper leaves its field unchanged when the
      // record is absent, so defaults survive on a fresh store.
      return current;
    }
  }

  /**
   * Each load helper maps one field to its fixed record id: 1 activation code, 2 user number, 3
   * counter, 4, 19 and 20 the SMS centers, 21 the limit, 24 the save flag.
   */
  private void loadActivationCode()
  {
    activationCode = loadRecord(1, activationCode);
  }

  private void loadUserNumber()
  {
    userPhone = loadRecord(2, userPhone);
  }

  private void loadLevel()
  {
    userLevel = loadRecord(3, userLevel);
  }

  private void loadSmsCenter()
  {
    smsCenter1 = loadRecord(4, smsCenter1);
  }

  private void loadSmsCenter2()
  {
    smsCenter2 = loadRecord(19, smsCenter2);
  }

  private void loadSmsCenter3()
  {
    smsCenter3 = loadRecord(20, smsCenter3);
  }

  private void loadLimit()
  {
    limitText = loadRecord(21, limitText);
  }

  private void loadSaveFlag()
  {
    saveMessageFlag = loadRecord(24, saveMessageFlag);
  }

  private void activateFull()
  {
    // The alert is queued before the store is rewritten, and noticeForm follows once the alert
    // times out.
    successAlert = new Alert(null);
    successAlert.setString("Kode Anda Benar Sekali\nBacalah BASMALLAH");
    successAlert.setType(AlertType.INFO);
    successAlert.setTimeout(3000);
    // "list" lets the full menu answer selections after noticeForm's OK returns to it.
    menuMode = "list";
    display.setCurrent(successAlert, noticeForm);
    // Record 1 is written back with its own current value, keeping the accepted code.
    loadActivationCode();
    generatedCode = activationCode;
    loadLevel();
    counterText = userLevel;
    closeMainStore();
    deleteMainStore();
    openMainStore();
    addToMainStore(generatedCode);
    // The owner number in record 2 and "9999" in record 21 make startApp, continue and the counted
    // handlers treat this installation as fully activated. Record 24 becomes "YA", which turns on
    // saving of sent messages.
    addToMainStore("081200004856");
    addToMainStore(counterText);
    addToMainStore(smsCenter1);
    addToMainStore(complaintNumber);
    addToMainStore(topUpPrefix);
    addToMainStore(balancePrefix);
    addToMainStore(pricePrefix);
    addToMainStore(pinChangePrefix);
    addToMainStore(recapPrefix);
    addToMainStore(downlinePrefix);
    addToMainStore(complaintPrefix);
    addToMainStore(transferPrefix);
    addToMainStore(blockPrefix);
    addToMainStore(unblockPrefix);
    addToMainStore(separatorText);
    addToMainStore(depositPrefix);
    addToMainStore(multiSeparatorText);
    addToMainStore(smsCenter2);
    addToMainStore(smsCenter3);
    addToMainStore("9999");
    addToMainStore(depositNumber);
    addToMainStore(ticketPrefix);
    addToMainStore("YA");
    addToMainStore(parallelPrefix);
    addToMainStore(multiTopUpPrefix);
    // Reloads record 2 so userPhone matches the store without a restart.
    loadUserNumber();
  }

  private void activateTrial()
  {
    successAlert = new Alert(null);
    successAlert.setString("Kode Anda Benar\nSilahkan Coba Menu yang lain\nBacalah BASMALLAH");
    successAlert.setType(AlertType.INFO);
    successAlert.setTimeout(3000);
    // The same rewrite as activateFull, except that the limit is "10" and the save flag keeps its
    // current value, so the counter checks stay active.
    menuMode = "list";
    display.setCurrent(successAlert, mainMenuList);
    loadActivationCode();
    generatedCode = activationCode;
    loadLevel();
    counterText = userLevel;
    closeMainStore();
    deleteMainStore();
    openMainStore();
    addToMainStore(generatedCode);
    addToMainStore("081200004856");
    addToMainStore(counterText);
    addToMainStore(smsCenter1);
    addToMainStore(complaintNumber);
    addToMainStore(topUpPrefix);
    addToMainStore(balancePrefix);
    addToMainStore(pricePrefix);
    addToMainStore(pinChangePrefix);
    addToMainStore(recapPrefix);
    addToMainStore(downlinePrefix);
    addToMainStore(complaintPrefix);
    addToMainStore(transferPrefix);
    addToMainStore(blockPrefix);
    addToMainStore(unblockPrefix);
    addToMainStore(separatorText);
    addToMainStore(depositPrefix);
    addToMainStore(multiSeparatorText);
    addToMainStore(smsCenter2);
    addToMainStore(smsCenter3);
    addToMainStore("10");
    addToMainStore(depositNumber);
    addToMainStore(ticketPrefix);
    addToMainStore(saveMessageFlag);
    addToMainStore(parallelPrefix);
    addToMainStore(multiTopUpPrefix);
    loadUserNumber();
  }

  private void buildSmsCenterGroup()
  {
    // Rereading records 4, 19 and 20 undoes any swap applySelectedSmsCenter made in memory, so
    // every form lists the centers in stored order.
    loadSmsCenter();
    loadSmsCenter2();
    loadSmsCenter3();
    smsCenterGroup = new ChoiceGroup("Pilih SmsCenter:", Choice.POPUP);
    smsCenterGroup.append(smsCenter1, null);
    smsCenterGroup.append(smsCenter2, null);
    smsCenterGroup.append(smsCenter3, null);
  }

  // Swaps the chosen SMS center into smsCenter1, keeping the old one in savedSmsCenter
  private void applySelectedSmsCenter()
  {
    // Example with stored centers A, B and C and index 2 chosen: smsCenter1 becomes C, smsCenter3
    // becomes A, savedSmsCenter holds A. run() then resets smsCenter1 to A, and the next
    // buildSmsCenterGroup reloads smsCenter3. Index 0 needs no swap; -1, no selection, falls to
    // default and changes nothing.
    switch (smsCenterGroup.getSelectedIndex())
    {
      case 0:
        return;
      case 1:
        savedSmsCenter = smsCenter1;
        smsCenter1 = smsCenter2;
        smsCenter2 = savedSmsCenter;
        return;
      case 2:
        savedSmsCenter = smsCenter1;
        smsCenter1 = smsCenter3;
        smsCenter3 = savedSmsCenter;
        break;
      default:
        break;
    }
  }

  private void showCustomerInfo2()
  {
    // Used by demo menu positions 2 to 15; readCustomerInfo2 returns null when the resource is
    // missing.
    customerInfoText = readCustomerInfo2();
    if (customerInfoText != null)
    {
      infoItem = new StringItem("", customerInfoText);
    }
    else
    {
      infoItem = new StringItem("Error", "File InfoCustomer2.txt Tidak Ditemukan");
    }
    Form customerInfoForm = new Form("Info Customer");
    customerInfoForm.append(infoItem);
    customerInfoForm.addCommand(backCommand);
    customerInfoForm.setCommandListener(this);
    display.setCurrent(customerInfoForm);
  }

  /**
   * The same byte-per-char reading and null-on-failure handling as readInfoText, for the
   * InfoCustomer2.txt resource.
   */
  private String readCustomerInfo2()
  {
    InputStream input = getClass().getResourceAsStream("InfoCustomer2.txt");
    try
    {
      StringBuffer buffer = new StringBuffer();
      int read;
      while ((read = input.read()) != -1)
      {
        buffer.append((char) read);
      }
      return buffer.toString();
    }
    catch (Exception e)
    {
      return null;
    }
    finally
    {
      try { input.close(); } catch (Exception e) { }
    }
  }

  /**
   * The same byte-per-char reading and null-on-failure handling as readInfoText, used by the
   * continue handler's first-run screen.
   */
  private String readCustomerInfo()
  {
    InputStream input = getClass().getResourceAsStream("InfoCustomer.txt");
    try
    {
      StringBuffer buffer = new StringBuffer();
      int read;
      while ((read = input.read()) != -1)
      {
        buffer.append((char) read);
      }
      return buffer.toString();
    }
    catch (Exception e)
    {
      return null;
    }
    finally
    {
      try { input.close(); } catch (Exception e) { }
    }
  }

  public void run()
  {
    // Runs on sendThread and reads messageText and smsCenter1 as the handler left them.
    MessageConnection connection = null;
    // Built from smsCenter1 on entry; the finally block may change smsCenter1 afterwards but not
    // this address.
    String address = "sms://" + smsCenter1;
    try
    {
      // Opening and sending may block, so this work runs on its own thread rather than inside
      // commandAction.
      connection = (MessageConnection) Connector.open(address);
      TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
      message.setAddress(address);
      message.setPayloadText(messageText);
      connection.send(message);

      sendResultAlert = new Alert(null);
      sendResultAlert.setString("Sukses! Terkirim ke nomor " + address.substring(6));
      sendResultAlert.setType(AlertType.INFO);
      sendResultAlert.setTimeout(3000);

      // Record 24 is reread and upper-cased, so "ya" and "YA" both turn on saving, while the
      // default "tidak" does not.
      loadSaveFlag();
      saveMessageFlag = saveMessageFlag.toUpperCase();
      if (saveMessageFlag.equals("YA"))
      {
        byte[] data = null;
        try
        {
          // Uses the layout showSentMessages reads back: text first, then number.
          ByteArrayOutputStream buffer = new ByteArrayOutputStream();
          DataOutputStream output = new DataOutputStream(buffer);
          output.writeUTF(messageText);
          // The number stored is smsCenter1 before the finally block restores it, that is, the
          // actual destination.
          output.writeUTF(smsCenter1);
          data = buffer.toByteArray();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        try
        {
          messageStore.addRecord(data, 0, data.length);
        }
        catch (RecordStoreNotOpenException e)
        {
          e.printStackTrace();
        }
        catch (RecordStoreException e)
        {
          e.printStackTrace();
        }
      }

      // After a send the counter is compared with the limit; once it is reached, the logo screen
      // follows the alert instead of the list.
      if (userPhone.equals("081200004856"))
      {
        menuMode = "list";
        display.setCurrent(sendResultAlert, mainMenuList);
        loadLevel();
        loadLimit();
        counterText = userLevel;
        currentCount = Integer.parseInt(counterText);
        limitCount = Integer.parseInt(limitText);
        if (currentCount >= limitCount)
        {
          display.setCurrent(sendResultAlert, homeScreen);
        }
      }
      else
      {
        menuMode = "listtest";
        display.setCurrent(sendResultAlert, demoMenuList);
        loadLevel();
        loadLimit();
        counterText = userLevel;
        currentCount = Integer.parseInt(counterText);
        limitCount = Integer.parseInt(limitText);
        if (currentCount >= limitCount)
        {
          display.setCurrent(sendResultAlert, homeScreen);
        }
      }
    }
    catch (IOException e)
    {
      // Only IOException is caught here. The failure alert has no next screen, so the previous
      // screen returns after it.
      e.printStackTrace();
      sendResultAlert = new Alert(null);
      sendResultAlert.setString("Gagal! Tidak terkirim ke nomor " + address.substring(6));
      sendResultAlert.setType(AlertType.ERROR);
      sendResultAlert.setTimeout(3000);
      display.setCurrent(sendResultAlert);
    }
    finally
    {
      // Restore the SMS center that was swapped out before sending
      if (savedSmsCenter != "")
      {
        // savedSmsCenter is compared by reference with the "" literal it is cleared to. Any saved
        // value is a different String instance, including one loaded from the store, so it is
        // restored and the marker is reset.
        smsCenter1 = savedSmsCenter;
        savedSmsCenter = "";
      }
      // connection stays null when Connector.open failed, and then there is nothing to close.
      if (connection != null)
      {
        try
        {
          connection.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Static accessors for logoImage that take the MIDlet explicitly; the setter returns the image
   * it stored.
   */
  static Image setLogoImage(MAgen agen, Image image)
  {
    agen.logoImage = image;
    return image;
  }

  static Image getLogoImage(MAgen agen)
  {
    return agen.logoImage;
  }
}
