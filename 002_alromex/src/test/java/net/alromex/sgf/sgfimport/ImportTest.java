/*
 * Checks the UGF, NGF and GIB importers through SGFFile.readFile, judged by the SGF text each
 * produces.
 */
package net.alromex.sgf.sgfimport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

import net.alromex.sgf.SGFFile;

class ImportTest {

	/** Reads the bytes in the format and checks the one game's SGF. */
	private static SGFFile read(byte[] in, int format, String... expected) throws Exception {
		SGFFile f = new SGFFile();
		// With FORMAT_AUTO the reader must detect the format from the bytes themselves.
		f.readFile(new ByteArrayInputStream(in), format);
		assertEquals(1, f.getGameCount());
		String sgf = f.getGame(0).getSGF();
		for (String e : expected)
			assertTrue(sgf.contains(e), e + " in " + sgf);
		return f;
	}

	@Test
	void ugfFoundByHeaderWithHandicapStonesAndBadLine() throws Exception {
		String ugf = "[Header]\r\nSize=9\r\nHdcp=2,0.5\r\nWinner=W,C\r\nDate=2001/3/11\r\n"
				+ "PlayerB=Kuro,3d,,\r\nPlayerW=Shiro,5d,,\r\n[Data]\r\nGC,B0,0\r\nCG,B0,0\r\n"
				+ "EE,W1,0\r\nXX\r\nHB,B2,0\r\n[Figure]\r\n.Text\r\n";
		// UGF rows count from the bottom: on 9x9, GC is column g and row 9-3=6, also g. Stones
		// with move number 0 become AB setup, and the bad XX line is the only error.
		assertEquals(1, read(ugf.getBytes("US-ASCII"), SGFFile.FORMAT_AUTO, "SZ[9]",
				"PB[Kuro]", "BR[3d]", "PW[Shiro]", "RE[W+R]", "KM[0.5]", "HA[2]",
				"DT[2001-03-11]", "AB[gg][cc]", "W[ee]", "B[hh]").getErrors().size());
	}

	@Test
	void ngfInEucKrWithoutCharset() throws Exception {
		String ngf = "Title\n19\n백돌 3D*\nblacky 2K\nsite\n0\n0\n6\n20050207 [12:00]\n5\n"
				+ "Black wins by 3.5!\n2\nPMABBQEEQ\nPMACWAAAA\n";
		// No CA is given, yet the Korean name decodes and CA[EUC-KR] is written; the last move
		// becomes a pass.
		SGFFile f = read(ngf.getBytes("EUC-KR"), SGFFile.FORMAT_NGF, "SZ[19]", "CA[EUC-KR]",
				"WR[3D]", "PB[blacky]", "RE[B+3.5]", "KM[6.5]", "DT[2005-02-07]", "B[pd]", "W[]");
		assertEquals("백돌", f.getGame(0).getFirstGameinfo().getWhitePlayer());
	}

	@Test
	void gibWithHandicapInfoLine() throws Exception {
		String gib = "\\HS\n\\[GAMEBLACKNAME=Lee (9D)\\]\n\\[GAMEWHITENAME=Park (8D)\\]\n"
				+ "\\[GAMEINFOMAIN=GRLT:0,ZIPSU:35,GONGJE:5\\]\n\\HE\n\\GS\nINI 0 1 3 &4\n"
				+ "STO 0 2 2 9 9\n\\GE\n";
		// The STO coordinates count from zero, so 9 9 is jj, and the handicap stones of the INI
		// line are written as AB.
		read(gib.getBytes("US-ASCII"), SGFFile.FORMAT_GIB, "SZ[19]",
				"PB[Lee]", "BR[9D]", "PW[Park]", "RE[B+3.5]", "KM[0.5]", "HA[3]",
				"AB[pd][dp][pp]", "W[jj]");
	}
}
