/*
 * Drives the participant sync menu item against a local Apache FTP server and checks the merge
 * behind it. A sync uploads this station's participants file and, only when that upload succeeds,
 * fetches the derby's master file and merges it, reporting through a toast. The ftpServer field is
 * shared between startFtpServer and the @After hook. sync waits on the toast count because the FTP
 * task ends some time after the click. The last test calls mergeParticipants directly to check the
 * replace and append rules.
 */
package altario.fishingderbyonline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class ParticipantSyncTest {

    private FtpServer ftpServer;

    @After
    public void stopFtpServer() {
        if (ftpServer != null) {
            ftpServer.stop();
        }
    }

    @Test
    public void syncUploadsThisStationsFileAndMergesTheMasterParticipants() throws Exception {
        // Derby 101's id and its password salmon101 are the user name and password the FTP server
        // accepts.
        TestSupport.storeDerby(101);
        // This station name shows up in the uploaded file's name checked below.
        TestSupport.settings().edit().putString("pref_key_weigh_station_name", "North").commit();
        MainActivity activity = TestSupport.openDerby(101, false);
        TestSupport.weighIn(activity, "2001", "King Salmon", "22.5", "Local Angler");
        File dataDir = new File(TestSupport.app().getFilesDir(), "derby_101");
        File participantsFile = new File(dataDir, "derby_participants_101.xml");
        // A snapshot of the local file before any sync, compared later with the upload, the backup
        // and the unchanged file.
        byte[] local = Files.readAllBytes(participantsFile.toPath());

        // A fresh temporary folder serves as the FTP home; its derby_101 folder receives the
        // upload and holds the master file.
        File home = Files.createTempDirectory("ftphome").toFile();
        File remoteDir = new File(home, "derby_101");
        remoteDir.mkdir();
        startFtpServer(home, true);

        // Without the master file on the server only the upload succeeds, and nothing changes.
        sync(activity);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("PARTIAL SUCCESS"));
        assertEquals(Collections.singletonList("Local Angler"), names(activity.getDerbyParticipants()));
        // Byte-equal, so the local file was not even rewritten with the same participants.
        assertArrayEquals(local, Files.readAllBytes(participantsFile.toPath()));

        // Now a master file with two participants whose IDs differ from the local one.
        writeParticipants(new File(remoteDir, "derby_participants_101.xml"),
                participant("M1", "3001", "Master One"), participant("M2", "3002", "Master Two"));
        sync(activity);

        assertEquals("Participants have been merged from data import successfully.", ShadowToast.getTextOfLatestToast());
        // The upload name is the local name plus the station and the date in yyyy-MM-dd, here
        // derby_participants_101_North- followed by today's date; Locale.US keeps the digits
        // ASCII.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        File uploaded = new File(remoteDir, "derby_participants_101_North-" + date + ".xml");
        // The uploaded copy equals the pre-merge snapshot, so the upload goes out before the merge
        // rewrites the local file.
        assertArrayEquals(local, Files.readAllBytes(uploaded.toPath()));
        // Master participants come first, in file order, and the participant held only locally is
        // appended after them.
        assertEquals(List.of("Master One", "Master Two", "Local Angler"), names(activity.getDerbyParticipants()));
        // The merge keeps the replaced local file under an .old_ name; exactly one such backup
        // exists, because the first sync merged nothing.
        File[] backups = dataDir.listFiles((dir, name) -> name.startsWith("derby_participants_101.xml.old_"));
        assertEquals(1, backups.length);
        assertArrayEquals(local, Files.readAllBytes(backups[0].toPath()));
    }

    @Test
    public void aRefusedUploadOrABrokenMasterFileMergesNothing() throws Exception {
        TestSupport.storeDerby(101);
        MainActivity activity = TestSupport.openDerby(101, false);
        TestSupport.weighIn(activity, "2001", "King Salmon", "22.5", "Local Angler");
        File participantsFile = new File(TestSupport.app().getFilesDir(), "derby_101/derby_participants_101.xml");
        byte[] local = Files.readAllBytes(participantsFile.toPath());
        File home = Files.createTempDirectory("ftphome").toFile();
        File master = new File(home, "derby_101/derby_participants_101.xml");
        master.getParentFile().mkdir();
        // The master file is valid, so the first sync below can fail only through the refused
        // upload.
        writeParticipants(master, participant("M1", "3001", "Master One"));

        // The server refuses this station's upload, so the sync is no success and merges nothing.
        startFtpServer(home, false);
        sync(activity);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("PARTIAL SUCCESS"));
        assertEquals(Collections.singletonList("Local Angler"), names(activity.getDerbyParticipants()));

        // Stopped so that the writable server started next can bind port 21.
        ftpServer.stop();
        // Text that is not XML, so loading the master fails while the upload succeeds.
        Files.write(master.toPath(), "no participants".getBytes());
        startFtpServer(home, true);
        sync(activity);
        assertEquals("FAIL. Participants have NOT been merged from data import.", ShadowToast.getTextOfLatestToast());
        // A failed merge leaves the local file byte-equal.
        assertArrayEquals(local, Files.readAllBytes(participantsFile.toPath()));
        assertEquals(Collections.singletonList("Local Angler"), names(activity.getDerbyParticipants()));
    }

    @Test
    public void mergeReplacesWithTheMasterOrAppendsOnlyNewParticipants() throws Exception {
        Derby derby = TestSupport.storeDerby(101);
        MainActivity activity = TestSupport.openDerby(101, false);
        // A DerbyManager of its own lets the test call addParticipant and mergeParticipants
        // directly, with no FTP in between.
        DerbyManager dm = new DerbyManager(activity);
        dm.setCurrentDerby(derby);
        dm.addParticipant(participant("L1", "2001", "Local Only"));
        dm.addParticipant(participant("S1", "2002", "Shared Local"));
        File dataDir = new File(TestSupport.app().getFilesDir(), "derby_101");

        // Master import: the master's file replaces the local one, whose version of S1 is dropped,
        // and the participant held only here is appended; the old file is kept.
        File master = new File(dataDir, "master.xml");
        writeParticipants(master, participant("S1", "2002", "Shared Master"), participant("M1", "3001", "Master One"));
        // true selects the master import described above; false, used below, a plain merge.
        assertTrue(dm.mergeParticipants(master, true).getSuccess());
        // Re-reads the participants from the derby's file, so the names checked are those the
        // merge wrote.
        dm.queryParticipants(derby);
        assertEquals(List.of("Shared Master", "Master One", "Local Only"), names(dm.getCurrentParticipants()));
        File[] backups = dataDir.listFiles((dir, name) -> name.startsWith("derby_participants_101.xml.old_"));
        assertEquals(1, backups.length);
        // The backup still holds the local version of S1 that the master replaced.
        assertTrue(new String(Files.readAllBytes(backups[0].toPath())).contains("Shared Local"));

        // Plain merge: only the participants not yet held are appended.
        File other = new File(dataDir, "other.xml");
        // M1 has the same ID and ticket as a participant already held, so its new name is ignored;
        // only N1 is appended.
        writeParticipants(other, participant("M1", "3001", "Master One Again"), participant("N1", "4001", "New One"));
        assertTrue(dm.mergeParticipants(other, false).getSuccess());
        dm.queryParticipants(derby);
        assertEquals(List.of("Shared Master", "Master One", "Local Only", "New One"), names(dm.getCurrentParticipants()));
    }

    /** Serves the home folder on 127.0.0.1 port 21 to the derby's id and password, writable or read-only. */
    private void startFtpServer(File home, boolean writable) throws Exception {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        // The port is fixed, so only one server can listen at a time and a running one must be
        // stopped before another starts.
        listenerFactory.setPort(21);
        serverFactory.addListener("default", listenerFactory.createListener());
        BaseUser user = new BaseUser();
        user.setName("101");
        user.setPassword("salmon101");
        user.setHomeDirectory(home.getAbsolutePath());
        List<Authority> authorities = new ArrayList<Authority>();
        // Without WritePermission the user can still list and download files, but uploads are
        // refused.
        if (writable) {
            authorities.add(new WritePermission());
        }
        user.setAuthorities(authorities);
        // The user goes into the factory's user manager before createServer builds the server from
        // the factory's settings.
        serverFactory.getUserManager().save(user);
        ftpServer = serverFactory.createServer();
        ftpServer.start();
    }

    /** Chooses the sync menu item and waits for the FTP task's result toast. */
    private static void sync(MainActivity activity) throws Exception {
        // Counts the toasts before the click, because the wait ends when a new toast appears.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(activity).clickMenuItem(R.id.menu_sync_participants);
        // Polls at most 200 times every 50 ms, about ten seconds, running the main looper each
        // time so the FTP task's result can post its toast; on timeout it just returns, and the
        // caller's assertions fail.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(50);
            TestSupport.idle();
        }
    }

    private static Participant participant(String id, String ticket, String name) {
        Participant p = new Participant();
        p.setID(id);
        p.setTicketNumber(ticket);
        p.setName(name);
        return p;
    }

    private static void writeParticipants(File file, Participant... participants) throws Exception {
        // Builds a document with a derbyParticipants root and one element per participant in
        // argument order, then writes it with the participants DTD name.
        Document doc = XmlUtilities.newDocument();
        Element root = doc.createElement("derbyParticipants");
        doc.appendChild(root);
        for (Participant p : participants) {
            root.appendChild(p.getElementFormat(doc));
        }
        XmlUtilities.write(doc, file, "derbyParticipants.dtd");
    }

    private static List<String> names(List<Participant> participants) {
        List<String> names = new ArrayList<String>();
        for (Participant p : participants) {
            names.add(p.getName());
        }
        return names;
    }
}
