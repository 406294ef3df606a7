/*
 * Drives MAgen through MicroEmulator's headless host as a user would, and checks its screens, its
 * alerts and the SMS lines it prints. Before each test, System.out is redirected into the shared
 * buffer out and the MIDlet is started; the SMS connection class prints each send as "SMS to
 * <number>: <text>", and sms() reads these lines in order through the smsRead cursor. The
 * user-step helpers (setup, pay, enterHintPassword, fullMenu) are built on the host helpers
 * (command, select, fill, alert). Each host helper polls with await until the screen changes, so
 * calls must follow the app's screen flow. An alert must be read with alert() before the next
 * command, because command waits for a screen that is not an alert.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Each test starts MAgen on a new install in MicroEmulator's headless host and works it as a
 * user would: commands by their labels, forms filled field by field, each SMS read from the line
 * that the SMS stand-in prints. Alerts are left to time out, as on the phone.
 */
public class MAgenTest
{
  /**
   * Holds the real standard output, captured when the class loads, so restoreOut can put it back
   * after newInstall redirects it.
   */
  private static final PrintStream STDOUT = System.out;
  /**
   * The centre numbers that sends are expected to reach: CENTRE when no centre is picked, and
   * CENTRE3 when index 2 is picked in the form's ChoiceGroup.
   */
  private static final String CENTRE = "081200001111";
  private static final String CENTRE3 = "081200001112";
  private static final String EMPTY_PIN = "PIN Anda Masih kosong\nSilahkan Ulangi.";
  private static final String EXPIRED = "Masa Percobaan MultiAgen Anda Telah habis";

  /**
   * Collects everything printed from the start of the test, and is never cleared during it. sms()
   * and newOutput() search it from smsRead onward.
   */
  private final StringBuffer out = new StringBuffer();
  /**
   * Index in out just past the newline of the last SMS line read. It starts at 0 because JUnit
   * makes a new instance for each test.
   */
  private int smsRead;

  @Before
  public void newInstall() throws Exception
  {
    // The redirect comes before the launch so that the first SMS line already lands in out.
    // Autoflush is on.
    System.setOut(new PrintStream(new OutputStream()
    {
      public void write(int b)
      {
        // Each byte becomes its own char, so only ASCII text reads back unchanged.
        out.append((char) b);
      }
    }, true));
    // Starts the host with the MAgen MIDlet, and the wait after it ensures each test begins on the
    // opening Canvas.
    Headless.main(new String[] {"MAgen"});
    await(() -> screen() instanceof Canvas);
  }

  @After
  public void restoreOut()
  {
    System.setOut(STDOUT);
  }

  // 1
  @Test
  public void startShowsTheLogoOnWhiteWithKeluarAndLanjut()
  {
    // Paints the current screen into a 120x120 image and reads only the top-left pixel. The mask
    // drops the alpha byte, so only the colour must be white.
    Image shot = Image.createImage(120, 120);
    display().paint(shot.getGraphics());
    int[] corner = new int[1];
    shot.getRGB(corner, 0, 1, 0, 0, 1, 1);
    assertEquals(0xffffff, corner[0] & 0xffffff);
    // Labels are compared in the order the current UI lists its commands.
    assertEquals(Arrays.asList("Keluar", "Lanjut"), commands());
  }

  // 2
  @Test
  public void firstLanjutShowsInfoCustomerWithSetting()
  {
    command("Lanjut");
    assertEquals("Info Customer", form().getTitle());
    assertEquals(resource("InfoCustomer.txt"), text());
    assertEquals(Arrays.asList("Setting"), commands());
  }

  // 3
  @Test
  public void savedSettingsAreUsedByTheNextSmsAndSurviveARestart()
  {
    // The second field set here changes the prefix and the third the separator. After the settings
    // are saved, the call below restarts the MIDlet in the same host, so the send and the Setting
    // form must show values kept across the restart.
    setup("No Sms Center1:", "081299990001", "Isi Pulsa:", "P.", "Separator:", "*");
    ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    await(() -> screen() instanceof Canvas);
    command("Lanjut");
    select(0);
    fill("S10", "0812345", "1234");
    command("Kirim");
    // Compared with test 6, "P." replaces the "I." prefix and "*" replaces "." between the fields.
    assertEquals("SMS to 081299990001: P.S10*0812345*1234", sms());
    assertEquals("Sukses! Terkirim ke nomor 081299990001", alert());
    command("Setting");
    assertEquals("P.", field("Isi Pulsa:").getString());
  }

  // 4
  @Test
  public void setPinFillsEveryPinField()
  {
    setup();
    command("Set PIN");
    fill("4321");
    command("Simpan");
    assertEquals(" No PIN telah disimpan ", alert());
    // Entries 0 and 1 are both opened to show that one Set PIN reaches the PIN field of each form.
    select(0);
    assertEquals("4321", field("Pin: ").getString());
    command("Kembali");
    select(1);
    assertEquals("4321", field("Pin: ").getString());
  }

  // 5
  @Test
  public void keluarEndsTheMidlet()
  {
    command("Keluar");
    // Polls until the host's current MIDlet is no longer of class MAgen.
    await(() -> !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("MAgen"));
  }

  // 6, and the centre picked in "Pilih SmsCenter"
  @Test
  public void trialIsiPulsaNeedsAPinAndSendsToThePickedCentre()
  {
    setup();
    select(0);
    fill("S10", "0812345", "");
    command("Kirim");
    assertEquals(EMPTY_PIN, alert());
    // An empty newOutput proves that the rejected send printed no SMS line.
    assertEquals("", newOutput());
    // The nulls keep the first two fields as typed, so only the PIN is filled in.
    fill(null, null, "1234");
    pickCentre(2);
    command("Kirim");
    assertEquals("SMS to " + CENTRE3 + ": I.S10.0812345.1234", sms());
    assertEquals("Sukses! Terkirim ke nomor " + CENTRE3, alert());
    select(0);
    fill("S5", "0812", "1234");
    command("Kirim");
    // A second send on a fresh form goes to CENTRE, so the centre picked before did not carry
    // over.
    assertEquals("SMS to " + CENTRE + ": I.S5.0812.1234", sms());
  }

  // 7
  @Test
  public void trialCekSaldoSendsThePin()
  {
    setup();
    select(1);
    fill("1234");
    command("OK");
    assertEquals("SMS to " + CENTRE + ": S.1234", sms());
    assertEquals("Sukses! Terkirim ke nomor " + CENTRE, alert());
  }

  // 8
  @Test
  public void fullVersionEntriesShowInfoCustomer2()
  {
    setup();
    // In trial, every entry from 2 to 15 shows the same InfoCustomer2 text in place of its form.
    for (int entry = 2; entry <= 15; entry++)
    {
      select(entry);
      assertEquals(resource("InfoCustomer2.txt"), text());
      command("Kembali");
    }
  }

  // 9, each empty field of the payment form
  @Test
  public void paymentConfirmationNeedsEveryFieldAndGoesToTheSeller()
  {
    setup();
    select(16);
    // Entry 16 is the payment form. Each field left empty is named in an alert before the send
    // goes through.
    fillAfterEachEmptyFieldAlert(new String[] {"Budi Santoso", "BCA", "20123", "01122026", "1015"},
        "Nama", "Bank", "Jumlah Uang", "Tanggal", "Waktu");
    command("Kirim");
    String sms = sms();
    // The seller's number is cut between "SMS to " and ": ". Only the prefix of the text is
    // checked, so the password appended after it is left open.
    String seller = sms.substring("SMS to ".length(), sms.indexOf(": "));
    assertTrue(sms, sms.startsWith("SMS to " + seller + ": Konf. MultiAgen V5.4, Terima kasih atas "
        + "pembayaran Sdr. Budi Santoso di Bank BCA Rp. 20123,- Tgl. 01122026 Pk. 1015 Password Anda : "));
    assertNotEquals(CENTRE, seller);
    assertEquals("Sukses! Terkirim ke nomor " + seller, alert());
    // After payment, entry 17 opens the password form at once. Before payment it shows an alert
    // instead, as test 10 checks.
    select(17);
    assertEquals("Isi Password", form().getTitle());
  }

  // 10
  @Test
  public void isiPasswordOpensTheFullMenuWithTheHintPassword()
  {
    setup();
    select(17);
    assertTrue(alert().startsWith("Sebelum mengisi Password"));
    pay();
    select(17);
    fill("SALAH123");
    command("OK");
    assertEquals("Kode Anda Salah \nSilahkan Ulangi lagi ", alert());
    // A wrong password leaves the user on the same form to try again.
    assertEquals("Isi Password", form().getTitle());
    enterHintPassword();
  }

  // 11
  @Test
  public void infoCustomerShowsInfoText()
  {
    setup();
    select(18);
    assertEquals(resource("Info.txt"), text());
  }

  // 12, each trial send counting one use
  @Test
  public void theTrialExpiresWhenTheSendsReachTheLimit()
  {
    setup();
    // Four rounds of two sends each make eight trial sends. After the last one the app returns to
    // its Canvas, where Lanjut now shows the expired text.
    for (int round = 0; round < 4; round++)
    {
      select(0);
      fill("S10", "0812345", "1234");
      command("Kirim");
      sms();
      alert();
      select(1);
      fill("1234");
      command("OK");
      sms();
      alert();
    }
    await(() -> screen() instanceof Canvas);
    command("Lanjut");
    assertTrue(text().startsWith(EXPIRED));
    assertEquals(Arrays.asList("Keluar", "Konfirmasi", "IsiPass"), commands());
    command("IsiPass");
    enterHintPassword();
    // Even with the full menu unlocked, a send from entry 2 shows the expired form and prints
    // nothing.
    select(2);
    fill("1234");
    command("Kirim");
    assertTrue(text().startsWith(EXPIRED));
    assertEquals(Arrays.asList("Keluar", "Konfirmasi", "IsiPass"), commands());
    assertEquals("", newOutput());
  }

  // 13-28 but 27: entry, centre picked (-1: none), inputs, the SMS or the alert
  @Test
  public void fullMenuFormsSendTheirSms()
  {
    fullMenu("No Komplen:", "081277770000");
    // Each row holds a menu entry, a centre index or -1 for none, the values for the text fields
    // in order, and the expected result. An expected value starting with "0" is an SMS line
    // beginning with its number; any other value is alert text. Entries 14 and 16 are absent and
    // are covered by their own tests.
    Object[][] rows = {
      {0, -1, new String[] {"S10", "0812345", ""}, EMPTY_PIN},
      {0, -1, new String[] {"S10", "0812345", "1234"}, CENTRE + ": I.S10.0812345.1234"},
      {1, -1, new String[] {"S5", "081", "S10", "082", "X1", "083", "1234"},
          CENTRE + ": M.S5.081,S10.082,X1.083.1234"},
      {2, 2, new String[] {"1234"}, CENTRE3 + ": S.1234"},
      {3, -1, new String[] {"01-12-2026", "1234"}, CENTRE + ": L.01-12-2026.1234"},
      {4, -1, new String[] {"S10", "1234"}, CENTRE + ": H.S10.1234"},
      {4, -1, new String[] {"S10", ""}, CENTRE + ": H.S10"},
      {5, -1, new String[] {"5678", "5679", "1234"}, "PIN Baru Tidak Cocok\nSilahkan Ulangi."},
      {5, -1, new String[] {"5678", "5678", ""}, EMPTY_PIN},
      {5, -1, new String[] {"5678", "5678", "1234"}, CENTRE + ": G.5678.1234"},
      {6, -1, new String[] {"0812345", "Ani", "Bandung", "1234"}, CENTRE + ": D.0812345.Ani.Bandung.1234"},
      {7, -1, new String[] {"DL01", "50000", "1234"}, CENTRE + ": T.DL01.50000.1234"},
      {8, 2, new String[] {"DL01", "1234"}, CENTRE3 + ": BLK.DL01.1234"},
      {9, -1, new String[] {"DL01", "1234"}, CENTRE + ": UNBLK.DL01.1234"},
      {10, -1, new String[] {"Pulsa belum masuk"}, "081277770000: K.Pulsa belum masuk"},
      {11, -1, new String[] {"Ani", "BRI", "100000", "01-12-2026", "10:15:00", "1234"},
          "081200001113: DEP.Ani.BRI.100000.01-12-2026.10:15:00.1234"},
      {12, -1, new String[] {"100000", "1234"}, CENTRE + ": TIKET.100000.1234"},
      {13, -1, new String[] {"Halo"}, CENTRE + ": Halo"},
      {15, -1, new String[] {"0812345", "1234"}, CENTRE + ": THP.0812345.1234"},
    };
    for (Object[] row : rows)
    {
      select((Integer) row[0]);
      fill((String[]) row[2]);
      // The centre is picked after fill, on the same form, just before Kirim.
      if ((Integer) row[1] >= 0)
      {
        pickCentre((Integer) row[1]);
      }
      command("Kirim");
      String expected = (String) row[3];
      if (expected.startsWith("0"))
      {
        assertEquals("SMS to " + expected, sms());
        // Every number in the rows has 12 characters, for example "081200001111", so the first 12
        // characters are the number the alert names.
        assertEquals("Sukses! Terkirim ke nomor " + expected.substring(0, 12), alert());
      }
      else
      {
        assertEquals(expected, alert());
        // After a rejected send no SMS is printed, and the form stays, so Kembali is needed to get
        // back to the menu.
        assertEquals("", newOutput());
        command("Kembali");
      }
    }
  }

  // 27
  @Test
  public void sentMessagesAreStoredListedResentAndDeleted()
  {
    fullMenu();
    command("Setting");
    // Setting this field to "ya" makes later sends be stored for entry 14.
    field("Simpan Pesan?:").setString("ya");
    command("Simpan");
    alert();
    for (String text : new String[] {"Satu", "Dua"})
    {
      select(13);
      fill(text);
      command("Kirim");
      sms();
      alert();
    }
    select(14);
    List sent = (List) screen();
    // The two stored messages are sorted before the compare, so the list's own order is not
    // checked.
    assertEquals(Arrays.asList("Dua [" + CENTRE + "]", "Satu [" + CENTRE + "]"), sorted(entries(sent)));
    // Selects the "Satu" row wherever it sits, since its position is not known.
    sent.setSelectedIndex(entries(sent).indexOf("Satu [" + CENTRE + "]"), true);
    // ReSend reopens the message form with the stored text in it.
    command("ReSend");
    assertEquals("Satu", field("Pesan: ").getString());
    command("Kembali");
    select(14);
    // Delete on the freshly opened list leaves one of the two messages, and Delete All empties the
    // list.
    command("Delete");
    assertEquals(1, entries((List) screen()).size());
    command("Delete All");
    assertEquals(0, entries((List) screen()).size());
  }

  // 29, each empty field, and the centre restored after the send
  @Test
  public void kritikSaranNeedsEveryFieldAndAnswersTheTypedNumberInTrial()
  {
    fullMenu();
    select(16);
    fillAfterEachEmptyFieldAlert(new String[] {"Budi", "0812999", "Jl. Mawar", "Bandung", "Bagus"},
        "Nama", "No Handphone", "Alamat", "Kota", "Pesan");
    command("Kirim");
    // In trial, the reply goes to the number typed in the form, not to a centre.
    assertEquals("SMS to 0812999: Kritik/Saran MAgen V5.4, Maaf Sdr. Budi di Jl. Mawar kota Bandung, "
        + "Pesan Sdr. Blm bisa disampaikan pada versi Demo Trims.", sms());
    alert();
    command("Setting");
    // The centre in Setting is still CENTRE after the send.
    assertEquals(CENTRE, field("No Sms Center1:").getString());
  }

  // 30, each empty field
  @Test
  public void infoResellerNeedsEveryFieldAndGoesToTheSeller()
  {
    fullMenu();
    select(17);
    fillAfterEachEmptyFieldAlert(new String[] {"Budi", "0812999", "budi@contoh.example"},
        "Nama", "No Handphone", "Alamat Email");
    command("Kirim");
    String sms = sms();
    String seller = sms.substring("SMS to ".length(), sms.indexOf(": "));
    assertEquals("SMS to " + seller + ": Pendaftaran Reseller Multi Agen V5.4 Sdr. Budi SUKSES!", sms);
    assertNotEquals(CENTRE, seller);
    assertEquals("Sukses! Terkirim ke nomor " + seller, alert());
    // The app prints a second line straight after the SMS line. It joins a message, the typed
    // phone number and the email with "$".
    assertTrue(out.toString().contains(sms + "\nUntuk mendapatkan ID Reseller, silahkan cek Email Anda "
        + "Trims.$0812999$budi@contoh.example\n"));
  }

  // ---- the user's steps

  /** First run: Lanjut, Setting with the given label/value edits, Simpan; ends on the menu. */
  private void setup(String... edits)
  {
    command("Lanjut");
    command("Setting");
    // Edits are taken as label/value pairs. An odd count makes edits[i + 1] throw
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < edits.length; i += 2)
    {
      field(edits[i]).setString(edits[i + 1]);
    }
    command("Simpan");
    assertEquals("Format Baru telah disimpan ", alert());
    // Waits for the menu List so the caller can select right away.
    await(() -> screen() instanceof List);
  }

  /** Kirim on the form as it fills up: each field still empty is named in an alert. */
  private void fillAfterEachEmptyFieldAlert(String[] values, String... names)
  {
    // Round i presses Kirim with fields 0 to i-1 filled and expects an alert for field i. It then
    // fills only field i: for i = 2, filled is {null, null, "20123"}, and the nulls keep the
    // earlier fields. The caller sends after the loop, once all fields are filled.
    for (int i = 0; i < values.length; i++)
    {
      command("Kirim");
      assertEquals(names[i] + " Belum diisi\nSilahkan Ulangi.", alert());
      String[] filled = new String[i + 1];
      filled[i] = values[i];
      fill(filled);
    }
  }

  /** Konfirmasi Aplikasi with complete data. */
  private void pay()
  {
    select(16);
    fill("Budi Santoso", "BCA", "20123", "01122026", "1015");
    command("Kirim");
    sms();
    alert();
  }

  /** Types the password that the form's hint ticker shows; ends on the full menu. */
  private void enterHintPassword()
  {
    // The password is the ticker's last space-separated word.
    String hint = screen().getTicker().getString();
    fill(hint.substring(hint.lastIndexOf(' ') + 1));
    command("OK");
    assertEquals("Kode Anda Benar\nSilahkan Coba Menu yang lain\nBacalah BASMALLAH", alert());
    // Waits for the 18-entry list that the full menu shows.
    await(() -> screen() instanceof List && ((List) screen()).size() == 18);
  }

  /** The full menu, still in trial, reached as a user does. */
  private void fullMenu(String... edits)
  {
    setup(edits);
    pay();
    select(17);
    enterHintPassword();
  }

  // ---- the host

  private static DisplayAccess display()
  {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  private static Displayable screen()
  {
    return display().getCurrent();
  }

  private static void await(BooleanSupplier condition)
  {
    // Polls every 20 ms for at most 8 seconds. On timeout the failure names the screen then
    // current.
    long end = System.currentTimeMillis() + 8000;
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > end)
      {
        fail("timed out on " + screen());
      }
      try
      {
        Thread.sleep(20);
      }
      catch (InterruptedException e)
      {
        // The interrupt is rethrown unchecked so that callers need no throws clause.
        throw new IllegalStateException(e);
      }
    }
  }

  private static java.util.List<String> commands()
  {
    java.util.List<String> labels = new ArrayList<String>();
    for (Object ui : display().getCurrentUI().getCommandsUI())
    {
      labels.add(((CommandUI) ui).getCommand().getLabel());
    }
    return labels;
  }

  /** Waits for a command with this label on a screen that is not an alert, and gives it. */
  private static void command(String label)
  {
    // Waiting past alerts keeps a command from going to a timed alert that has not yet closed.
    await(() -> !(screen() instanceof Alert) && commands().contains(label));
    Displayable current = screen();
    for (Object ui : display().getCurrentUI().getCommandsUI())
    {
      Command command = ((CommandUI) ui).getCommand();
      if (command.getLabel().equals(label))
      {
        // The command goes to the screen captured before the call. The wait after it means a
        // command that leaves the screen unchanged fails after 8 seconds.
        display().commandAction(command, current);
        await(() -> screen() != current);
        return;
      }
    }
  }

  private static void select(int entry)
  {
    // Waits for the list titled "Pilih Menu". It then selects the entry and sends the list's
    // select command, as a press on an implicit list would.
    await(() -> screen() instanceof List && ((List) screen()).getTitle().equals("Pilih Menu"));
    List menu = (List) screen();
    menu.setSelectedIndex(entry, true);
    display().commandAction(List.SELECT_COMMAND, menu);
    await(() -> screen() != menu);
  }

  private static Form form()
  {
    await(() -> screen() instanceof Form);
    return (Form) screen();
  }

  /** Types the values into the form's text fields in order; null leaves a field as it is. */
  private static void fill(String... values)
  {
    // Only TextFields use up values, and extra values are ignored. With fewer values, the
    // remaining fields stay as they are. For example, fill(null, null, "1234") counts the first
    // two fields and sets only the third.
    Form form = form();
    int next = 0;
    for (int i = 0; i < form.size() && next < values.length; i++)
    {
      if (form.get(i) instanceof TextField)
      {
        if (values[next] != null)
        {
          ((TextField) form.get(i)).setString(values[next]);
        }
        next++;
      }
    }
  }

  private static TextField field(String label)
  {
    Form form = form();
    for (int i = 0; i < form.size(); i++)
    {
      // The label must match exactly, including any trailing space, as in "Pin: ".
      if (label.equals(form.get(i).getLabel()))
      {
        return (TextField) form.get(i);
      }
    }
    throw new AssertionError("no field " + label);
  }

  private static void pickCentre(int index)
  {
    Form form = form();
    for (int i = 0; i < form.size(); i++)
    {
      // Every ChoiceGroup on the form gets the same index.
      if (form.get(i) instanceof ChoiceGroup)
      {
        ((ChoiceGroup) form.get(i)).setSelectedIndex(index, true);
      }
    }
  }

  /** The text of the form's string items. */
  private static String text()
  {
    // The texts are joined with no separator between them.
    StringBuilder text = new StringBuilder();
    Form form = form();
    for (int i = 0; i < form.size(); i++)
    {
      if (form.get(i) instanceof StringItem)
      {
        text.append(((StringItem) form.get(i)).getText());
      }
    }
    return text.toString();
  }

  /** Waits for an alert and reads it; a timed one is left to time out, one that waits is dismissed. */
  private static String alert()
  {
    await(() -> screen() instanceof Alert);
    Alert alert = (Alert) screen();
    // Alerts without a timeout are dismissed, while timed ones close by themselves. The text is
    // read once the alert is gone.
    if (alert.getTimeout() == Alert.FOREVER)
    {
      display().commandAction(Alert.DISMISS_COMMAND, alert);
    }
    await(() -> screen() != alert);
    return alert.getString();
  }

  private static java.util.List<String> entries(List list)
  {
    java.util.List<String> entries = new ArrayList<String>();
    for (int i = 0; i < list.size(); i++)
    {
      entries.add(list.getString(i));
    }
    return entries;
  }

  private static java.util.List<String> sorted(java.util.List<String> list)
  {
    // Sorts the given list in place and returns it.
    java.util.Collections.sort(list);
    return list;
  }

  private static String resource(String name)
  {
    InputStream input = MAgenTest.class.getResourceAsStream("/" + name);
    assertNotNull(name, input);
    // The "\A" delimiter makes the whole stream a single token. ISO-8859-1 maps each byte to one
    // char. An empty resource makes next() throw NoSuchElementException.
    return new Scanner(input, "ISO-8859-1").useDelimiter("\\A").next();
  }

  /** The next SMS line that the SMS stand-in printed. */
  private String sms()
  {
    // Waits until the output from the first unread SMS line contains a newline, that is, a
    // complete line.
    await(() -> newOutput().contains("\n"));
    int start = out.indexOf("SMS to ", smsRead);
    // Moves the cursor past the newline, and the returned text leaves the newline out.
    smsRead = out.indexOf("\n", start) + 1;
    return out.substring(start, smsRead - 1);
  }

  /** What was printed from the first SMS line not read yet on. */
  private String newOutput()
  {
    // Anything printed before the next "SMS to" is ignored, and the result is "" when no new SMS
    // line exists.
    int start = out.indexOf("SMS to ", smsRead);
    return start < 0 ? "" : out.substring(start);
  }
}
