/*
 * Turns an ABCDModule into a stream of named fields. write emits the module's own bytes, ints and
 * arrays, then hands each chip to the ObjectManager as a nested object named chip0, chip1 and so
 * on. Each chip writes its own fields and passes its basic settings and calibration data to the
 * manager as nested objects of their own, so the nesting mirrors the module, chip, basic and
 * caldata structures. The private wrappers only keep a reference to the part they write.
 */
package SctData;

import Sct.OStream;
import Sct.ObjectManager;
import Sct.Streamable;

import java.io.IOException;

import sctConf.ABCDBasic;
import sctConf.ABCDCaldata;
import sctConf.ABCDChip;
import sctConf.ABCDModule;

/**
 * Writes a module's configuration: the module fields, then each chip as a nested object holding
 * its basic settings and calibration data as nested objects of their own.
 */
public class ModuleConfiguration implements Streamable
{
	public ModuleConfiguration(ABCDModule module)
	{
		this.module = module;
	}

	public String getClassName()
	{
		return "SctData.ModuleConfiguration";
	}

	public void write(OStream out, ObjectManager manager) throws IOException
	{
		out.writeByte("present", module.present, false);
		out.writeByte("active", module.active, false);
		out.writeByte("select", module.select, false);
		out.writeByte("groupId", module.groupId, false);
		// reserved and spare are flagged for hexadecimal display; the other module bytes are shown
		// as plain numbers.
		out.writeInt("reserved", module.reserved, true);
		out.writeByte("pTTC", module.pTTC, false);
		out.writeByte("rTTC", module.rTTC, false);
		out.writeByteArray("rx", module.rx, false);
		out.writeByteArray("tx", module.tx, false);
		out.writeIntArray("spare", module.spare, true);
		// One nested object per chip, named by its index: a two-chip module yields chip0 and
		// chip1, and an empty chip array writes no chip entries.
		for (int i = 0; i < module.chip.length; i++)
			manager.writeObject(out, "chip" + i, new Chip(module.chip[i]), false);
	}

	private final ABCDModule module;

	/**
	 * Streams one ABCDChip; its basic and caldata objects go through the manager between the
	 * select byte and the trim array, keeping that field order.
	 */
	private static class Chip implements Streamable
	{
		Chip(ABCDChip chip)
		{
			this.chip = chip;
		}
		public String getClassName()
		{
			return "ABCDChip";
		}
		public void write(OStream out, ObjectManager manager) throws IOException
		{
			out.writeByte("address", chip.address, false);
			out.writeByte("active", chip.active, false);
			out.writeByte("target", chip.target, false);
			out.writeByte("select", chip.select, false);
			manager.writeObject(out, "basic", new Basic(chip.basic), false);
			manager.writeObject(out, "caldata", new Caldata(chip.caldata), false);
			out.writeByteArray("trim", chip.trim, false);
		}
		private final ABCDChip chip;
	}

	private static class Basic implements Streamable
	{
		Basic(ABCDBasic basic)
		{
			this.basic = basic;
		}
		public String getClassName()
		{
			return "ABCDBasic";
		}
		public void write(OStream out, ObjectManager manager) throws IOException
		{
			// The config word is taken from the nested config object and written as a short in
			// hex.
			out.writeShort("configWord", basic.config.configWord, true);
			out.writeShort("reserved", basic.reserved, true);
			out.writeByte("vthr", basic.vthr, false);
			out.writeByte("vcal", basic.vcal, false);
			out.writeByte("delay", basic.delay, false);
			out.writeByte("preamp", basic.preamp, false);
			out.writeByte("shaper", basic.shaper, false);
			// The mask words are written with the hex flag, so a word of 16 is shown as 0x10.
			out.writeIntArray("mask", basic.mask, true);
		}
		private final ABCDBasic basic;
	}

	private static class Caldata implements Streamable
	{
		Caldata(ABCDCaldata caldata)
		{
			this.caldata = caldata;
		}
		public String getClassName()
		{
			return "ABCDCaldata";
		}
		public void write(OStream out, ObjectManager manager) throws IOException
		{
			out.writeByte("rc_function", caldata.rc_function, false);
			// Floats are written without a hex flag, since OStream's float methods take none.
			out.writeFloatArray("rc_params", caldata.rc_params);
			out.writeFloat("c_factor", caldata.c_factor);
			out.writeIntArray("reserved", caldata.reserved, true);
		}
		private final ABCDCaldata caldata;
	}
}
