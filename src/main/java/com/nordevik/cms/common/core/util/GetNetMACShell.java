package com.nordevik.cms.common.core.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Runs a command and gives back the lines it prints.
 */
class GetNetMACShell {

	private static final Logger log = Logger.getLogger(GetNetMACShell.class);

	/**
	 * @return the output lines; empty when the command cannot run
	 */
	public Vector execute(String cmd) {
		Vector<String> lines = new Vector<String>();
		try {
			Process process = Runtime.getRuntime().exec(cmd);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			// Reads to the end of the output before waitFor.
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			reader.close();
			process.waitFor();
		} catch (Exception e) {
			log.debug("cannot run " + cmd, e);
		}
		return lines;
	}
}
