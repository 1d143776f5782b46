/*
 * Serializable snapshot of the numbers of the items in an observable list, in list order.
 */
package services;

import java.io.Serializable;

import javafx.collections.ObservableList;

import main.QuestionResponse;

public class RememberList implements Serializable {

    private static final long serialVersionUID = -2729482305980686397L;

    private final int[] list;

    private int size = 0;

    public RememberList(ObservableList<QuestionResponse> observableList) {
        list = new int[observableList.size()];
        // size counts each copied item, so it ends equal to the array length.
        observableList.forEach(item -> list[size++] = item.getNumber());
    }

    public int[] getList() {
        return list;
    }

    public int getSize() {
        return size;
    }

}
