/*
 * Links the upgrade steps that each IDatabaseOpenable offers for one version into a single chain,
 * in list order, skipping nulls, so upgrading the head runs them all; null comes back when no
 * openable supplies a step.
 */
package com.baidu.netdisk.kernel.storage.db;

import java.util.List;

public class UpgradeChain implements IUpgradable {

    private final List<IDatabaseOpenable> openables;

    public UpgradeChain(List<IDatabaseOpenable> openables) {
        this.openables = openables;
    }

    @Override
    public IVersion getUpgrade(int version) {
        UpgradeStep current = null;
        UpgradeStep head = null;
        for (IDatabaseOpenable openable : openables) {
            UpgradeStep step = openable.getUpgradeStep(version);
            if (step != null) {
                if (head == null) {
                    head = step;
                    current = head;
                } else {
                    current.setNext(step);
                    current = step;
                }
            }
        }

        return head;
    }

}
