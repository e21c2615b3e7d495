/*
 * Stand-in for the electric bed on the broker: an MqttDevice whose 32 state bytes are the report that
 * ElectricBedResolverUtil reads (power, light, heat, gyromagnetic, their set and remaining times,
 * head and foot heights, hardness, custom positions, loudspeaker, volume, error code). It follows the
 * commands of ElectricBedCommandUtil: 0xB1 index 0 0 value sets that state byte, 0xD1 side 0 0 and six
 * bytes sets the custom positions of a side. Heat and gyromagnetic run for their set time and count
 * down each minute, as the bed does. Its MAC is that of its Evvidex sound board, its Wi-Fi module.
 */
package backend;

import com.hj.app.combest.device.mqtt.ProductIds;

import java.util.Timer;
import java.util.TimerTask;

public class ElectricBedDevice extends MqttDevice {
    private static final int POWER = 0, HEAT = 2, GYROMAGNETIC = 3, HEAT_SET = 4, GYROMAGNETIC_SET = 5;
    private static final int HEAT_REMAIN = 6, GYROMAGNETIC_REMAIN = 8;
    private final Timer clock = new Timer(true);
    public final EvviDexDevice board;

    public ElectricBedDevice(String mac) {
        super(ProductIds.ELECTRIC_BED_ID, mac, new byte[32]);
        board = EvviDexDevice.board(mac);
        state[POWER] = 1;
        state[HEAT_SET] = 2;
        state[GYROMAGNETIC_SET] = 30;
        clock.schedule(new TimerTask() {
            @Override
            public void run() {
                tick();
            }
        }, 60000, 60000);
    }

    @Override
    protected synchronized void apply(byte[] data) {
        if (data.length >= 5 && data[0] == (byte) 0xB1 && data[1] >= 0 && data[1] < state.length) {
            int index = data[1];
            state[index] = data[4];
            if (index == HEAT || index == HEAT_SET) {
                if (index == HEAT_SET) state[HEAT] = 1;
                setHeatRemain(state[HEAT] == 1 ? (state[HEAT_SET] & 0xFF) * 60 : 0);
            } else if (index == GYROMAGNETIC || index == GYROMAGNETIC_SET) {
                if (index == GYROMAGNETIC_SET) state[GYROMAGNETIC] = 1;
                state[GYROMAGNETIC_REMAIN] = state[GYROMAGNETIC] == 1 ? state[GYROMAGNETIC_SET] : 0;
            }
        } else if (data.length >= 10 && data[0] == (byte) 0xD1) {
            System.arraycopy(data, 4, state, data[1] == 1 ? 17 : 23, 6);
        }
    }

    private void setHeatRemain(int minutes) {
        state[HEAT_REMAIN] = (byte) (minutes >> 8);
        state[HEAT_REMAIN + 1] = (byte) minutes;
    }

    /** One minute passes: the running timers count down and switch off at zero. */
    synchronized void tick() {
        int heat = ((state[HEAT_REMAIN] & 0xFF) << 8) | (state[HEAT_REMAIN + 1] & 0xFF);
        if (heat > 0) setHeatRemain(heat - 1);
        if (heat == 1) state[HEAT] = 0;
        int gyromagnetic = state[GYROMAGNETIC_REMAIN] & 0xFF;
        if (gyromagnetic > 0) state[GYROMAGNETIC_REMAIN] = (byte) (gyromagnetic - 1);
        if (gyromagnetic == 1) state[GYROMAGNETIC] = 0;
    }

    @Override
    public void stop() {
        clock.cancel();
        super.stop();
    }
}
